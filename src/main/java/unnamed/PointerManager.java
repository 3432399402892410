/*
 * Routes pointer presses and releases to registered Hitbox areas and turns hits into key presses
 * and releases on AppCanvas.instance. dispatchPointer shifts screen coordinates by the stored view
 * offset and lets dispatchItem hit-test each item. It then applies the press or release rules in
 * releaseState/updateState and calls pressKey or releaseKey for each owner whose state changed.
 * Owners for keys -64..63 live in the shared states array, indexed through stateSlots, while key
 * 127 items carry their own owner. initStates allocates the tables findState needs, and
 * advanceFrame and reset work on the same items and owners under one lock.
 */
package unnamed;

import java.util.Vector;

public class PointerManager {
    /**
     * Bound of every per-pointer loop and the length of the pointerHeld arrays that initFlags
     * creates.
     */
    private static int pointerCount = 1;
    static int offsetX;
    static int offsetY;
    /**
     * When true, an owner stays held until every pointer holding it has lifted.
     */
    private static boolean multiTouch;
    /**
     * Registered Hitbox objects, or null when there are none; removal, dispatch, advanceFrame and
     * reset touch it under lock.
     */
    private static Vector items;
    private static final Object lock = new Object();
    /**
     * The first stateCount entries are the tracked owners; Owner objects past that index stay in
     * place for findState to reuse.
     */
    private static Owner[] states;
    private static int stateCount;
    /**
     * Indexed by slotOf(id): the owner's index in states, or -1 when that id has no owner.
     */
    private static int[] stateSlots;

    private PointerManager() {
    }

    public static void syncOffset() {
        setOffset(AppCanvas.instance.getViewX(), AppCanvas.instance.getViewY());
    }

    public static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Type 0 counts every item, and any other type counts items whose key equals it; returns 0
     * without a list and reads without taking lock.
     */
    public static int countByType(byte type) {
        int result = 0;
        if (items != null) {
            if (type == 0) {
                result = items.size();
            } else {
                int size = items.size();
                for (int idx = 0; idx < size; idx++) {
                    Hitbox item = (Hitbox) items.elementAt(idx);
                    if (item.key == type) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes matches in list order until out is full and returns how many were written, so 5
     * matches into an out of length 3 give 3.
     */
    public static int collectByType(Hitbox[] out, byte type) {
        int idx = 0;
        if (out != null && items != null) {
            int size = items.size();
            for (int i = 0; i < size && idx < out.length; i++) {
                Hitbox item = (Hitbox) items.elementAt(i);
                if (type == 0 || item.key == type) {
                    out[idx] = item;
                    idx++;
                }
            }
        }
        return idx;
    }

    /**
     * keyStates and hitMask are cleared only when the item really was in the list.
     */
    public static boolean removeItem(Hitbox target) {
        boolean removed = false;
        synchronized (lock) {
            if (items != null) {
                removed = items.removeElement(target);
                if (removed) {
                    target.keyStates = null;
                    target.hitMask = null;
                }
            }
        }
        return removed;
    }

    public static int removeItemsByType(byte type) {
        int removed = 0;
        // Accepts the slot range -64..63, 0 included, plus 127; any other type removes nothing and
        // returns 0.
        boolean valid = (type != 0 && type < 64 && type >= (byte) -64) || type == 0 || type == 127;
        if (valid) {
            synchronized (lock) {
                if (items != null) {
                    if (type == 0) {
                        // Type 0 drops the whole list, leaves the items' arrays intact and returns
                        // 0.
                        items = null;
                    } else {
                        int size = items.size();
                        for (int idx = 0; idx < size; idx++) {
                            Hitbox item = (Hitbox) items.elementAt(idx);
                            if (item.key == type) {
                                items.removeElementAt(idx);
                                item.keyStates = null;
                                item.hitMask = null;
                                // Stepping back keeps the element that slid into this index from
                                // being skipped: with keys [5,5,7] and type 5, both 5s go and size
                                // ends at 1.
                                idx--;
                                size--;
                                removed++;
                            }
                        }
                    }
                }
            }
        }
        return removed;
    }

    /**
     * The tables are allocated once, sized for the 128 values slotOf can produce; the offset is
     * refreshed on every call.
     */
    public static void initStates() {
        if (states == null) {
            states = new Owner[128];
            stateSlots = new int[128];

            for (int i = 0; i < 128; i++) {
                stateSlots[i] = -1;
            }
        }

        syncOffset();
    }

    /**
     * isPressed is true for a press or drag sample and false for a release, and isFirst marks a
     * gesture's first sample. Listed items are tested in view-local coordinates, customBoxes in
     * raw screen coordinates and only on presses.
     */
    public static void dispatchPointer(int pointerIdx, int screenX, int screenY,
                                       boolean isPressed, boolean isFirst, Hitbox[] customBoxes) {
        if (items != null || customBoxes != null) {
            int localX = screenX - offsetX;
            int localY = screenY - offsetY;
            boolean hasEvents = false;

            // pressed and released describe only this event, so they are cleared before hits set
            // them again.
            for (int i = 0; i < stateCount; i++) {
                Owner entry = states[i];
                entry.pressed = false;
                entry.released = false;
            }

            synchronized (lock) {
                if (items != null) {
                    hasEvents = true;
                    int count = items.size();

                    for (int i = 0; i < count; i++) {
                        Hitbox item = (Hitbox) items.elementAt(i);
                        // The hit flag for this pointer starts false each event; dispatchItem sets
                        // it again while the pointer is over the item.
                        item.keyStates[pointerIdx] = false;

                        if (!isPressed && item.kind == 1) {
                            item.hitMask[pointerIdx] = false;
                        }

                        dispatchItem(pointerIdx, localX, localY, isPressed, isFirst, item, true);

                        // Key 127 items use a private Owner, so their press/release rule runs here
                        // per item instead of in releaseAll/updateAll, and updateHold copies the
                        // result into the item.
                        if (item.key == 127 && item.active) {
                            if (isPressed) {
                                releaseState(pointerIdx, item.owner);
                            } else {
                                updateState(pointerIdx, item.owner);
                            }

                            updateHold(item);
                        }
                    }
                }

                if (customBoxes != null) {
                    hasEvents = true;
                    int extraCount = customBoxes.length;
                    // Adding the offset back restores the raw screen position.
                    int adjX = localX + offsetX;
                    int adjY = localY + offsetY;

                    for (int i = 0; i < extraCount; i++) {
                        dispatchItem(pointerIdx, adjX, adjY, isPressed, isFirst, customBoxes[i], false);
                    }
                }
            }

            // On a press, held owners this press did not hit are released; on a release, every
            // held owner is released unless another pointer still holds it in multi-touch mode.
            if (isPressed) {
                if (hasEvents) {
                    releaseAll(pointerIdx);
                }
            } else {
                updateAll(pointerIdx);
            }

            for (int i = 0; i < stateCount; i++) {
                Owner entry = states[i];
                if (entry.pressed) {
                    AppCanvas.instance.pressKey(entry.id);
                } else if (entry.released) {
                    AppCanvas.instance.releaseKey(entry.id);
                    removeState(entry.id);
                    // removeState moved the last owner into index i, so that index is checked
                    // again.
                    i--;
                }
            }
        }
    }

    /**
     * A press counts pendingState up, capped at 127, and marks it held. A release clears active,
     * so findState sets the owner up fresh next time, and it turns a pending hold into a pending
     * release.
     */
    private static void updateHold(Hitbox item) {
        if (item.owner.pressed) {
            if (item.pendingState < 127) {
                item.pendingState++;
            }

            item.pendingHeld = true;
            item.pendingReleased = false;
        } else if (item.owner.released) {
            item.active = false;
            if (item.pendingHeld) {
                item.pendingReleased = true;
                item.pendingHeld = false;
            }
        }
    }

    private static void releaseAll(int pointerIdx) {
        for (int i = 0; i < stateCount; i++) {
            releaseState(pointerIdx, states[i]);
        }
    }

    /**
     * Press rule for one owner. An owner that was already held is not reported pressed again, so
     * pressKey fires once per hold. A held owner this press missed is reported released, in
     * multi-touch mode only when no other pointer still holds it.
     */
    private static void releaseState(int pointerIdx, Owner entry) {
        if (multiTouch) {
            if (!entry.pressed) {
                entry.pointerHeld[pointerIdx] = false;
                if (entry.held) {
                    entry.released = true;

                    for (int i = 0; i < pointerCount; i++) {
                        if (i != pointerIdx && entry.pointerHeld[i]) {
                            entry.released = false;
                            break;
                        }
                    }
                }
            } else {
                entry.pointerHeld[pointerIdx] = true;
                entry.pressed = !entry.held;
            }
        } else {
            entry.released = entry.held && !entry.pressed;
            entry.pressed &= !entry.held;
        }

        entry.held |= entry.pressed;
    }

    private static void updateAll(int pointerIdx) {
        for (int i = 0; i < stateCount; i++) {
            updateState(pointerIdx, states[i]);
        }
    }

    /**
     * Release rule for one owner: a held owner is released and cleared unless, in multi-touch
     * mode, another pointer still holds it.
     */
    private static void updateState(int pointerIdx, Owner entry) {
        if (entry.held) {
            entry.released = true;
            if (multiTouch) {
                entry.pointerHeld[pointerIdx] = false;

                for (int i = 0; i < pointerCount; i++) {
                    if (i != pointerIdx && entry.pointerHeld[i]) {
                        entry.released = false;
                        break;
                    }
                }
            }

            if (entry.released) {
                entry.pressed = false;
                entry.held = false;
            }
        } else {
            entry.released = false;
        }
    }

    /**
     * An item is enabled for the frame if it was marked dirty or its hit flag is set (any pointer
     * in multi-touch mode, else pointer 0); dirty is consumed here.
     */
    public static void advanceFrame() {
        synchronized (lock) {
            if (items != null) {
                int count = items.size();

                for (int i = 0; i < count; i++) {
                    Hitbox item = (Hitbox) items.elementAt(i);
                    if (multiTouch) {
                        item.enabled = item.dirty || isOtherPointerActive(item.keyStates, null, -1);
                    } else {
                        item.enabled = item.dirty || item.keyStates[0];
                    }

                    item.dirty = false;
                    if (item.key == 127) {
                        item.commitPending();
                    }
                }
            }
        }
    }

    /**
     * Sends releaseKey for every owner still held, so no key stays down, then drops all owners and
     * clears the items' per-pointer data.
     */
    public static void reset() {
        synchronized (lock) {
            if (stateCount > 0) {
                int slots = stateSlots.length;

                for (int i = 0; i < slots; i++) {
                    if (stateSlots[i] >= 0) {
                        stateSlots[i] = -1;
                    }
                }

                for (int i = 0; i < stateCount; i++) {
                    Owner entry = states[i];
                    if (entry.held) {
                        AppCanvas.instance.releaseKey(entry.id);
                    }
                }

                stateCount = 0;
            }

            if (items != null) {
                int count = items.size();

                for (int i = 0; i < count; i++) {
                    Hitbox item = (Hitbox) items.elementAt(i);
                    item.enabled = false;
                    item.dirty = false;

                    for (int p = 0; p < pointerCount; p++) {
                        item.keyStates[p] = false;
                        if (item.kind == 1) {
                            item.hitMask[p] = false;
                        }
                    }

                    if (item.key == 127) {
                        // A held item is left with its release pending instead of dropping it.
                        item.pendingReleased = item.pendingHeld;
                        item.pendingHeld = false;
                        item.pendingState = 0;
                        item.state = 0;
                        item.held = false;
                        item.released = false;
                    }
                }
            }
        }
    }

    /**
     * Keys -64..63 other than 0 use the shared table and key 127 uses item.owner, with item.active
     * as its registered flag; any other key, or a null item, gives null. A new owner is registered
     * only when create is true.
     */
    private static Owner findState(Hitbox item, boolean create) {
        Owner entry = null;
        if (item != null) {
            byte id = item.key;
            int slot = slotOf(id);

            if (slot >= 0 && slot < stateSlots.length) {
                int idx = stateSlots[slot];
                if (idx >= 0) {
                    entry = states[idx];
                } else if (create) {
                    // Reuses the Owner that removeState parked at the end of the active range,
                    // clearing the state it still holds.
                    entry = states[stateCount];
                    if (entry == null) {
                        entry = new Owner();
                        states[stateCount] = entry;
                    } else {
                        entry.released = false;
                        entry.held = false;
                    }

                    if (multiTouch) {
                        initFlags(entry);
                    }

                    entry.id = id;
                    stateSlots[slot] = stateCount;
                    stateCount++;
                }
            } else if (id == 127) {
                if (item.active) {
                    entry = item.owner;
                } else if (create) {
                    entry = item.owner;
                    if (entry == null) {
                        entry = new Owner();
                        item.owner = entry;
                    } else {
                        entry.released = false;
                        entry.held = false;
                    }

                    if (multiTouch) {
                        initFlags(entry);
                    }

                    entry.id = id;
                    item.active = true;
                }
            }
        }

        return entry;
    }

    /**
     * Pointers 1 and up are cleared and pointer 0 copies held, which is false for a reused owner.
     */
    private static void initFlags(Owner entry) {
        if (entry.pointerHeld != null) {
            for (int i = 1; i < pointerCount; i++) {
                entry.pointerHeld[i] = false;
            }
        } else {
            entry.pointerHeld = new boolean[pointerCount];
        }

        entry.pointerHeld[0] = entry.held;
    }

    /**
     * Swap-remove: with states [A,B,C] and A removed, states becomes [C,B,A], C's slot points to
     * 0, stateCount is 2 and A waits for reuse.
     */
    private static void removeState(byte id) {
        int slot = slotOf(id);
        if (slot >= 0 && slot < stateSlots.length) {
            int idx = stateSlots[slot];
            if (idx >= 0) {
                stateCount--;
                if (idx < stateCount) {
                    Owner old = states[idx];
                    Owner last = states[stateCount];

                    states[idx] = last;
                    stateSlots[slotOf(last.id)] = idx;
                    states[stateCount] = old;
                }

                stateSlots[slot] = -1;
            }
        }
    }

    // Maps ids 1..63 to themselves and -64..-1 to 64..127; all other ids get -1.
    private static int slotOf(byte id) {
        int slot = id;
        if (id == 0 || id >= 64 || id < -64) {
            slot = -1;
        } else if (id < 0) {
            slot = 63 - id;
        }

        return slot;
    }

    /**
     * kind 1 items capture a pointer that first lands on them (hitMask) and keep their owner
     * pressed while it drags off. kind 0 items press their owner on any press inside, and other
     * kinds turn drags into key taps through sendSteps.
     */
    private static void dispatchItem(int pointerIdx, int localX, int localY,
                                     boolean isPressed, boolean isFirst, Hitbox item, boolean fromList) {
        if (isPressed || fromList) {
            if (item.visible) {
                Owner hitOwner = null;
                boolean hit = item.contains(localX, localY);

                if (hit) {
                    if (fromList) {
                        // A kind 1 item takes the hit only for a captured pointer or a gesture's
                        // first press.
                        if (item.kind != 1 || item.hitMask[pointerIdx] || isPressed && isFirst) {
                            item.keyStates[pointerIdx] = true;
                        }

                        // A release over a still-held owner clears the hit flag but sets dirty, so
                        // advanceFrame still reports the item enabled for one frame.
                        if (!isPressed) {
                            if (hitOwner == null) {
                                hitOwner = findState(item, false);
                            }

                            if (hitOwner != null && hitOwner.held) {
                                item.dirty = true;
                                item.keyStates[pointerIdx] = false;
                            }
                        }
                    }

                    if (item.kind == 1) {
                        if (isPressed && isFirst) {
                            item.hitMask[pointerIdx] = true;
                        }
                    } else if (isPressed) {
                        if (item.kind == 0) {
                            if (hitOwner == null) {
                                hitOwner = findState(item, true);
                            }

                            if (hitOwner != null) {
                                hitOwner.pressed = true;
                            }
                        } else {
                            sendSteps(pointerIdx, localX, localY, item, item.key);
                        }
                    }
                }

                if (item.kind == 1) {
                    if (isPressed) {
                        if (item.hitMask[pointerIdx]) {
                            if (hitOwner == null) {
                                hitOwner = findState(item, true);
                            }

                            if (hitOwner != null) {
                                hitOwner.pressed = true;
                            }
                        }
                    } else {
                        // Once no other captured pointer is on the item, the owner's hold by other
                        // pointers is cleared so updateState can release it.
                        if (multiTouch && item.hitMask[pointerIdx]) {
                            if ((item.keyStates[pointerIdx] || item.dirty)
                                    && !isOtherPointerActive(item.keyStates, item.hitMask, pointerIdx)) {
                                if (hitOwner == null) {
                                    hitOwner = findState(item, true);
                                }

                                if (hitOwner != null) {
                                    for (int i = 0; i < pointerCount; i++) {
                                        if (i != pointerIdx) {
                                            hitOwner.pointerHeld[i] = false;
                                        }
                                    }
                                }

                                item.dirty = true;
                                item.keyStates[pointerIdx] = false;
                            }
                        }

                        // Capture ends on release even when the pointer is outside the item.
                        item.hitMask[pointerIdx] = false;
                    }
                } else if (item.kind == 2) {
                    // The next computeSteps call then only records a starting position.
                    if (isFirst && !isPressed) {
                        item.lastPosition = -1;
                    }
                }
            }
        }
    }

    /**
     * skipIdx -1 checks all pointers, and a null mask skips the mask test.
     */
    private static boolean isOtherPointerActive(boolean[] states, boolean[] mask, int skipIdx) {
        boolean result = false;

        for (int i = 0; i < pointerCount; i++) {
            if (i != skipIdx && states[i] && (mask == null || mask[i])) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static void sendSteps(int pointerIdx, int localX, int localY, Hitbox item, byte id) {
        int steps;

        // Directions 0 and 1 measure vertical moves along the height; any other value measures
        // horizontal moves along the width.
        if (item.direction != 0 && item.direction != 1) {
            steps = computeSteps(localX, item.width, item, (byte) 2);
        } else {
            steps = computeSteps(localY, item.height, item, (byte) 0);
        }

        for (int i = 0; i < steps; i++) {
            AppCanvas.instance.pressKey(id);
            AppCanvas.instance.releaseKey(id);
        }
    }

    // Turns drag distance into whole steps; the leftover fraction is kept in speed (1/1024 units).
    private static int computeSteps(int current, int span, Hitbox item, byte id) {
        int steps = 0;
        long now = System.currentTimeMillis();
        // A sample counts only with positive depth, a recorded previous position and at most 50 ms
        // since the last sample; otherwise the fraction is dropped.
        boolean valid = item.depth > 0 && item.lastPosition >= 0 && now - item.timestamp <= 50L;

        if (valid) {
            int delta;
            // When direction equals id, moves toward smaller coordinates count; otherwise moves
            // toward larger ones do.
            if (item.direction == id) {
                delta = item.lastPosition - current;
            } else {
                delta = current - item.lastPosition;
            }

            // Example: span 100, depth 10, speed 0 and delta 25 give total 250, 2 steps and
            // partial 50*1024/100 = 512; a backward move drops the fraction and delta 0 keeps it.
            if (delta > 0) {
                int progress = Math.abs(item.speed) * span / item.depth;
                int whole = progress / 1024;
                int remainder = progress >= 512 ? 1 : 0;
                int total = (delta + whole + remainder) * item.depth;
                steps = total / span;
                int partial = total % span * 1024 / span;
                if (item.direction == id) {
                    item.speed = (short) (-partial);
                } else {
                    item.speed = (short) partial;
                }
            } else if (delta < 0) {
                item.speed = 0;
            }
        } else {
            item.speed = 0;
        }

        // Updated on every call, so the 50 ms window and delta always start from the latest
        // sample.
        item.timestamp = now;
        item.lastPosition = current;
        return steps;
    }
}
