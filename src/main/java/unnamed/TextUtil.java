package unnamed;

public class TextUtil {
    // the last index of ch in text[from, to), else -1: TextWrapper breaks a line at the latest such place
    public static int lastIndexOf(String text, char ch, int from, int to) {
        // Looks at or before to - 1, and drops matches before from. For "aa bb" with ' ' in 0..5
        // it gives 2.
        int index = text.lastIndexOf(ch, to - 1);
        return index >= from ? index : -1;
    }
}
