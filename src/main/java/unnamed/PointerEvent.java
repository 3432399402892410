package unnamed;

/** One queued pointer event of PointerEvents. */
public class PointerEvent {
    /**
     * Stored as short, so coordinates must fit in -32768..32767.
     */
    short x;
    short y;
    byte type;
    byte pointer;
    int time;

    PointerEvent(Object source) {
    }
}
