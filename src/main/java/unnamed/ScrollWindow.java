/*
 * Keeps five background sprites of one width side by side and recycles them as the player moves,
 * so the row appears endless. The window between lowerBound and upperBound is one sprite wide;
 * when the player leaves it the window shifts one step and the farthest sprite, together with
 * every spawned sprite in its group, jumps to the other end.
 */
package unnamed;

public class ScrollWindow extends GameCore {
    public int stepSize;
    public int lowerBound;
    public int upperBound;
    /**
     * Offset of each slot's sprite, kept in step with its drawn position so the min and max
     * searches find the farthest one.
     */
    public int[] slotOffsets;
    protected static final int[] frameIds = {20482, 21506, 22530};
    protected static final int[] tileMapIds = {20480, 21504, 22528};
	/**
	 * variant indexes the two id tables, so it must be 0, 1 or 2.
	 */
	public ScrollWindow(FastRandom rnd, int variant) {
		GameCore.random = rnd;
        x = 0;
        setCapacity(5);
        addSprite(frameIds[variant], tileMapIds[variant], 0, 0, GameCore.baseY);
        stepSize = getWidth(0);
        slotOffsets = new int[5];
        slotOffsets[0] = 0;
        for (int i = 1; i < 5; i++) {
            addSprite(frameIds[variant], tileMapIds[variant], 0, i * stepSize, GameCore.baseY);
            slotOffsets[i] = i * stepSize;
        }
        // Example with stepSize 100: slots at 0 to 400 and a window of 200 to 300.
        lowerBound = 2 * stepSize;
        upperBound = 3 * stepSize;
		register(this);
	} //endp
//-----------------------------------------------------------------------------
	public void shiftWindow() {
        int minSlot;
        int maxSlot;
        // With stepSize 100, a player at 301 moves the window to 300..400 and the slot at 0 to
        // 500, giving offsets 100..500; going below 200 instead gives a window of 100..200 and
        // moves the slot at 400 to -100.
        if (player.x > upperBound) {
            upperBound += stepSize;
            lowerBound += stepSize;
            minSlot = findMinSlot();
            moveSlot(minSlot, upperBound + stepSize);
            setPosition(minSlot, upperBound + stepSize, GameCore.baseY);
            slotOffsets[minSlot] = upperBound + stepSize;
        } else if (player.x < lowerBound) {
            upperBound -= stepSize;
            lowerBound -= stepSize;
            maxSlot = findMaxSlot();
            moveSlot(maxSlot, lowerBound - 2 * stepSize);
            setPosition(maxSlot, lowerBound - 2 * stepSize, GameCore.baseY);
            slotOffsets[maxSlot] = lowerBound - 2 * stepSize;
        }
	} //endp
//-----------------------------------------------------------------------------
	public int findMinSlot() {
        int minSlot = 0;
        for (int i = 1; i < 5; i++) {
            if (slotOffsets[i] < slotOffsets[minSlot]) {
                minSlot = i;
            }
        }
        return minSlot;
	} //endp
//-----------------------------------------------------------------------------
	public int findMaxSlot() {
        int maxSlot = 0;
        for (int i = 1; i < 5; i++) {
            if (slotOffsets[i] > slotOffsets[maxSlot]) {
                maxSlot = i;
            }
        }
        return maxSlot;
	} //endp
//-----------------------------------------------------------------------------
	// moves every spawned sprite of the slot's group to the new offset
	public void moveSlot(int slot, int offset) {
        int group = getSpriteGroup(slot);
        for (int i = 0; i < GameCore.spawner.spawnCount; i++) {
            if (GameCore.spawner.getSpriteGroup(i) == group) {
                GameCore.spawner.setPosition(i, offset, GameCore.baseY);
            }
        } 
	} //endp
//-----------------------------------------------------------------------------
	public void update() {
        // Moves only while getActive() is false and the controller is in state 11.
        if (!getActive()) {
            if (GameCore.controller.state == 11) {
                shiftWindow();
                super.update();
                refresh();
            }
        }
    } //endp
//-----------------------------------------------------------------------------
} //endclass ScrollWindow
