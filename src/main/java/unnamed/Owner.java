package unnamed;

/** The state of one virtual key that PointerManager drives from hit boxes. */
public class Owner {
    /**
     * Package-private so that PointerManager sets these fields directly.
     */
    byte id;
    boolean held;
    boolean pressed;
    boolean released;
    boolean[] pointerHeld;
}
