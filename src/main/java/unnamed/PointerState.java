/*
 * Tracks one pointer's press, drag and release from `PointerEvents` in static arrays, and keeps a
 * scroll offset that the pointer drags and that is clamped to bounds. `update` first applies the
 * release seen on the previous call, adding the drag distance to the offset and clearing the
 * pointer, then drains up to 20 queued events. `findZone` hit-tests the current point against
 * `defaultZone` and then `zones`, and the pressed and released variants filter that result by
 * pointer state. The remove methods drop `PointerManager` hitboxes of one type that exactly match
 * a rectangle. Every field is static, so all instances share this state and `reset` reallocates
 * it.
 */
package unnamed;

public class PointerState {
    public static Hitbox[] boxes;
    /**
     * Indexed by the pointer id from PointerEvents; reset sizes them for a single pointer, id 0.
     */
    private static int[] pressX, pressY;
    private static int[] lastX, lastY;
    private static int[] curX, curY;
    /**
     * Limits for pointer position plus offset, applied on release; reset sets them to zero.
     */
    private static int rightBound, bottomBound;
    private static int leftBound, topBound;
    private static int offsetX, offsetY;
    public static boolean[] pressed, released;
    /**
     * idle is true from a release until the next press, and marks that press as a click.
     */
    public static boolean[] clicked, idle;
    /**
     * When zones is set, the point must lie inside defaultZone before any entry of zones is
     * tested.
     */
    private static Shape[] zones;
    private static Shape defaultZone;
    
    
    public PointerState(){
        reset();
    }

    public void reset() {
        
        PointerEvents.setEnabled(true);
        
        int pCount = 1;
        pressX = new int[pCount];
        pressY = new int[pCount];
        lastX = new int[pCount];
        lastY = new int[pCount];
        curX = new int[pCount];
        curY = new int[pCount];
        pressed = new boolean[pCount];
        released = new boolean[pCount];
        clicked = new boolean[pCount];
        idle = new boolean[pCount];

        for (int i = 0; i < pCount; i++) {
            pressed[i] = false;
            released[i] = false;
            clicked[i] = false;
            idle[i] = true;
        }

        // With all bounds zero, the first release clamps each offset to minus the release
        // position.
        rightBound = bottomBound = leftBound = topBound = offsetX = offsetY = 0;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Clears the vertical offset and every stored y coordinate of the single pointer slot.
     */
    public void resetOffsetY() {
        offsetY = 0;
        for (int i = 0; i < 1; i++) {
            curY[i] = 0;
            pressY[i] = 0;
            lastY[i] = 0;
        }
    }

    public void resetOffsetX() {
        offsetX = 0;
        for (int i = 0; i < 1; i++) {
            curX[i] = 0;
            pressX[i] = 0;
            lastX[i] = 0;
        }
    }

    public int getCurY(int i) {
        return curY[i];
    }

    /**
     * Mirrors across the 240-pixel width, e.g. curX 40 gives 200.
     */
    public int getMirroredX(int i) {
        return 240 - curX[i];
    }

    public int getMirroredPressX(int i) {
        return 240 - pressX[i];
    }

    /**
     * Returns the index of the first zone containing the current point, so earlier zones win
     * overlaps; -1 when zones is null or the point is outside defaultZone.
     */
    public int findZone(int ptr) {
        boolean result = false;
        int found = -1;
        if (zones != null) {
            result = defaultZone.contains(curX[ptr], curY[ptr]);
            if (result) {
                for (int i = 0; i < zones.length; i++) {
                    result = false;
                    if (zones[i].contains(curX[ptr], curY[ptr])) {
                        result = true;
                    }
                    if (result) {
                        found = i;
                        break;
                    }
                }
            }
        }
        return found;
    }

    public int findPressedZone(int ptr) {
        int i = findZone(ptr);
        if (i != -1 && pressed[ptr]) {
            return i;
        }
        return -1;
    }

    /**
     * Matches only between the release event and the next update, which clears released.
     */
    public int findReleasedZone(int ptr) {
        int i = findZone(ptr);
        if (i != -1 && !pressed[ptr] && released[ptr]) {
            return i;
        }
        return -1;
    }

    /**
     * Parameters run right, bottom, left, top, unlike the usual left-top order.
     */
    public void setBounds(int rightBound, int bottomBound, int leftBound, int topBound) {
        this.rightBound = rightBound;
        this.bottomBound = bottomBound;
        this.leftBound = leftBound;
        this.topBound = topBound;
    }

    /**
     * The offset moves only here, one call after the release; e.g. press (100,50), release
     * (70,80), offset 0 gives offsetX -30 and offsetY 30, and with leftBound 50 the x check 70 -
     * 30 = 40 < 50 resets offsetX to 50 - 70 = -20.
     */
    public void update() {
        for (int i = 0; i < 1; i++) {
            if (released[i]) {
                offsetX += curX[i] - pressX[i];
                offsetY += curY[i] - pressY[i];
                if (curX[i] + offsetX < leftBound) {
                    offsetX = leftBound - curX[i];
                } else if (curX[i] + offsetX > rightBound) {
                    offsetX = rightBound - curX[i];
                }
                if (offsetY + curY[i] < topBound) {
                    offsetY = topBound - curY[i];
                } else if (offsetY + curY[i] > bottomBound) {
                    offsetY = bottomBound - curY[i];
                }

                // Clearing released here stops the same drag from being added to the offset twice.
                pressX[i] = 0;
                pressY[i] = 0;
                lastX[i] = 0;
                lastY[i] = 0;
                curX[i] = 0;
                curY[i] = 0;
                pressed[i] = false;
                released[i] = false;
            }
        }

        int i = 0;
        // At most 20 events are handled per call; the rest stay queued for the next call.
        while (i < 20 && PointerEvents.poll()) {
            i++;
            byte ptr = PointerEvents.getCurrentPointer();
            int type = PointerEvents.getCurrentType();

            // event type: 1 press, 2 drag, 3 release
            switch (type) {
                case 1:
                    pressed[ptr] = true;
                    released[ptr] = false;
                    // Only a press that follows a release (or reset) counts as a click; a second
                    // press with no release between clears clicked.
                    if (idle[ptr]) {
                        clicked[ptr] = true;
                        idle[ptr] = false;
                    } else {
                        clicked[ptr] = false;
                    }

                    pressX[ptr] = PointerEvents.getCurrentX();
                    pressY[ptr] = PointerEvents.getCurrentY();
                    lastX[ptr] = pressX[ptr];
                    lastY[ptr] = pressY[ptr];
                    curX[ptr] = pressX[ptr];
                    curY[ptr] = pressY[ptr];
                    break;
                case 2:
                    // Moving after a press cancels the click; a drag arriving while idle leaves
                    // clicked unchanged.
                    if (!idle[ptr]) {
                        clicked[ptr] = false;
                    }
                    lastX[ptr] = curX[ptr];
                    lastY[ptr] = curY[ptr];
                    curX[ptr] = PointerEvents.getCurrentX();
                    curY[ptr] = PointerEvents.getCurrentY();
                    break;
                case 3:
                    pressed[ptr] = false;
                    released[ptr] = true;
                    idle[ptr] = true;
                    lastX[ptr] = curX[ptr];
                    lastY[ptr] = curY[ptr];
                    curX[ptr] = PointerEvents.getCurrentX();
                    curY[ptr] = PointerEvents.getCurrentY();
                    break;
            }
        }
    }

    /**
     * rect is {x, y, width, height}; a zero width or height removes nothing, otherwise every type
     * 1 hitbox with exactly that rectangle is removed.
     */
    public void removeUpBoxes(int[] rect) {
        if (rect[2] != 0 && rect[3] != 0) {
            Hitbox[] boxes = new Hitbox[PointerManager.countByType((byte)1)];
            PointerManager.collectByType(boxes, (byte)1);
            for(int j = 0; j < boxes.length; j++){
                 if (boxes[j].x == rect[0] && boxes[j].y == rect[1] && boxes[j].width == rect[2] && boxes[j].height == rect[3]) {
                    PointerManager.removeItem(boxes[j]);
                }
            }
        }
    }

    /**
     * Same exact-match removal as removeUpBoxes, for hitboxes of type 6.
     */
    public void removeDownBoxes(int[] rect) {
        if (rect[2] != 0 && rect[3] != 0) {
            Hitbox[] boxes = new Hitbox[PointerManager.countByType((byte)6)];
            PointerManager.collectByType(boxes, (byte)6);
            for(int j = 0; j < boxes.length; j++){
                if (boxes[j].x == rect[0] && boxes[j].y == rect[1] && boxes[j].width == rect[2] && boxes[j].height == rect[3]) {
                    PointerManager.removeItem(boxes[j]);
                }
            }
        }
    }

    /**
     * Same exact-match removal, for hitboxes of type 2.
     */
    public void removeLeftBoxes(int[] rect) {
        if (rect[2] != 0 && rect[3] != 0) {
            Hitbox[] boxes = new Hitbox[PointerManager.countByType((byte)2)];
            PointerManager.collectByType(boxes, (byte)2);
            for(int j = 0; j < boxes.length; j++){
                if (boxes[j].x == rect[0] && boxes[j].y == rect[1] && boxes[j].width == rect[2] && boxes[j].height == rect[3]) {
                    PointerManager.removeItem(boxes[j]);
                }
            }

        }
    }

    /**
     * Same exact-match removal, for hitboxes of type 5.
     */
    public void removeRightBoxes(int[] rect) {
        if (rect[2] != 0 && rect[3] != 0) {
            Hitbox[] boxes = new Hitbox[PointerManager.countByType((byte)5)];
            PointerManager.collectByType(boxes, (byte)5);
            for(int j = 0; j < boxes.length; j++){
                if (boxes[j].x == rect[0] && boxes[j].y == rect[1] && boxes[j].width == rect[2] && boxes[j].height == rect[3]) {
                    PointerManager.removeItem(boxes[j]);
                }
            }
        }
    }
    
    public void tick() {
        update();
    }

    /**
     * Removes type 0 items from PointerManager, then reset reallocates the pointer arrays and
     * zeroes the offsets and bounds.
     */
    public void dispose() {
        PointerManager.removeItemsByType((byte) 0);
        boxes = null;
        reset();
    }
}
