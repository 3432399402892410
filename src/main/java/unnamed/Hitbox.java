package unnamed;

public class Hitbox {
    public int width;
    public int height;
    public int x;
    public int y;
    public byte alignX;
    public byte alignY;
    public boolean enabled;
    public int phase;
    boolean[] keyStates;
    Owner owner;
    private static final Object lock = new Object();
    boolean active;
    byte state;
    byte pendingState;
    boolean flagA;
    boolean pendingFlagA;
    boolean flagB;
    boolean pendingFlagB;
    int depth;
    public byte layer;
    long timestamp;
    short speed;
    public boolean visible;
    boolean dirty;
    boolean hitMask[];
//-----------------------------------------------------------------------------
    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
//-----------------------------------------------------------------------------
    // moves the pending values into the current ones and clears the pending state
    void commitPending() {
        synchronized (lock) {
            state = pendingState;
            flagA = pendingFlagA;
            flagB = pendingFlagB;
            pendingState = 0;
            pendingFlagB = false;
        }
    }
}
