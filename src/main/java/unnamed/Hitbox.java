/*
 * Holds an axis-aligned box with position, size and per-frame input flags; values written to the
 * pending fields become current only through commitPending.
 */
package unnamed;

public class Hitbox {
    public int width;
    public int height;
    public int x;
    public int y;
    public byte kind;
    public byte key;
    public boolean enabled;
    public int lastPosition;
    boolean[] keyStates;
    Owner owner;
    private static final Object lock = new Object();
    boolean active;
    byte state;
    byte pendingState;
    boolean held;
    boolean pendingHeld;
    boolean released;
    boolean pendingReleased;
    int depth;
    public byte direction;
    long timestamp;
    short speed;
    public boolean visible;
    boolean dirty;
    boolean hitMask[];
//-----------------------------------------------------------------------------
    public boolean contains(int px, int py) {
        // Half-open test: the left and top edges count as inside, x + width and y + height do not.
        return px >= x && px < x + width && py >= y && py < y + height;
    }
//-----------------------------------------------------------------------------
    // moves the pending values into the current ones and clears the pending state
    void commitPending() {
        // The lock is static, so commits of all hitboxes are serialized with one another;
        // pendingHeld is copied but keeps its value.
        synchronized (lock) {
            state = pendingState;
            held = pendingHeld;
            released = pendingReleased;
            pendingState = 0;
            pendingReleased = false;
        }
    }
}
