package unnamed;

public class TextUtil {
    // first index of ch in text[from, to), else -1
    public static int indexOf(String text, char ch, int from, int to) {
        int index = text.indexOf(ch, from);
        return index < to ? index : -1;
    }
}
