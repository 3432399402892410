package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * The canvas's data side: the static big-endian save cursor, resources, the record store,
 * the key state, the audio switch and the view offset of the play area.
 */
public abstract class Bytes extends Canvas {
    /**
     * A shared static cursor. Set the buffer and readPos, or writePos, before a sequence of reads
     * or writes.
     */
    public static byte[] readBuffer;
    public static int readPos;
    public static byte[] writeBuffer;
    public static int writePos;
    public boolean audioEnabled;
    public SoundPlayer soundPlayer;
    public boolean steady;
    private RecordStore records;
    private final boolean[] held = new boolean[64];
    private final boolean[] down = new boolean[64];
    private final boolean[] tapped = new boolean[64];
    private int viewX, viewY;

    public static int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian: bytes 01 02 03 04 read as 0x01020304. The & 0xff keeps a negative byte's
            // sign from spreading into the value.
            value = value << 8 | readBuffer[readPos++] & 0xff;
        }
        return value;
    }

    public static boolean readBoolean() {
        return readBuffer[readPos++] != 0;
    }

    public static void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            // Writes the high byte first, matching readInt. writeBuffer needs 4 free bytes from
            // writePos.
            writeBuffer[writePos++] = (byte) (value >> shift);
        }
    }

    public static void writeBoolean(boolean value) {
        writeBuffer[writePos++] = (byte) (value ? 1 : 0);
    }

    // the bytes of a class-path resource
    public static byte[] load(String name) {
        try {
            InputStream in = Bytes.class.getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // A missing resource gives a null stream. That fails here and is rethrown with the
            // resource's name.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(name + ": " + e);
        }
    }

    // record index i is record id i + 1 of the game's one record store; null when never saved
    public byte[] load(int index) {
        try {
            // RMS record ids start at 1. Any failure, including a store that will not open, reads
            // as never saved.
            return index < store().getNumRecords() ? store().getRecord(index + 1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void save(int index, byte[] data) {
        try {
            // A new record takes the store's next id. Indexes must therefore be saved for the
            // first time in order 0, 1, 2, and so on.
            if (index < store().getNumRecords()) {
                store().setRecord(index + 1, data, 0, data.length);
            } else {
                store().addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    private RecordStore store() throws Exception {
        if (records == null) {
            // Opened on first use, created when missing, and then kept open.
            records = RecordStore.openRecordStore("unnamed", true);
        }
        return records;
    }

    // key state by raw key index (see AppCanvas.keyIndex)
    public void pressKey(byte key) {
        // Key indexes must be in 0..63.
        held[key] = true;
        down[key] = true;
    }

    public void releaseKey(byte key) {
        held[key] = false;
    }

    // latches the keys that went down since the last frame
    public void beginFrame() {
        for (int i = 0; i < down.length; i++) {
            // A press stays tapped for exactly one frame after this call. A press and release
            // within the same frame still counts.
            tapped[i] = down[i];
            down[i] = false;
        }
    }

    public boolean isTapped(byte key) {
        return tapped[key];
    }

    // once a press, on the frame the key went down; on every frame it is down while steady (the run's movement)
    public boolean isHeld(byte key) {
        return tapped[key] || steady && held[key];
    }

    // the sound option, and sound only while the canvas is shown
    public void poll(boolean force) {
        audioEnabled = SaveData.soundOn && isShown();
    }

    // the offset of the play area on the canvas
    public void setView(int x, int y) {
        viewX = x;
        viewY = y;
        PointerEvents.updateRegion();
    }

    public int getViewX() {
        return viewX;
    }

    public int getViewY() {
        return viewY;
    }

    public int getViewWidth() {
        // The play area is fixed at 240 x 300, whatever the canvas size.
        return 240;
    }

    public int getViewHeight() {
        return 300;
    }
}
