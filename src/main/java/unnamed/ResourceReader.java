package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** The strings entry of a pack: a count, then each string as written by writeUTF; a string's id is its position. */
public class ResourceReader {
    private String[] strings;

    public ResourceReader(DataInputStream in, int size) {
        try {
            strings = new String[in.readUnsignedShort()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = in.readUTF();
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public String getString(int id) {
        return strings[id];
    }
}
