/*
 * Shows a menu of five entries cycled by up and down, with the previous, current and next labels
 * taken from message strings 57 to 61. The constructor picks the starting entry from the scene
 * being returned from; updateBoard then builds the sprite overlay and updateInfo the label panel,
 * which reads rectangles from that overlay and so needs it built first. Each unpaused update reads
 * pointer and key input, then moves the index with wraparound or switches scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen {
    /**
     * Static, so both layers outlive the instance until release sets them to null.
     */
    public static Overlay overlay;
    public static TextPanel sharedPanel;
    /**
     * Kept in 0 to 4 by the constructor and by wrapIndex; it selects label string 57 + menuIndex
     * and the scene activateItem opens.
     */
    public static int menuIndex;
//----------------------------------------------------------------------------- 
    public MenuScreen(int sceneId) {
        // Any other scene id starts on entry 0.
        switch (sceneId) {
            case GameManager.QUICK_RUN_2:
                menuIndex = 1;
                break;
            case GameManager.QUICK_RUN_3:
                menuIndex = 2;
                break;
            case GameManager.QUICK_RUN_4:
                menuIndex = 3;
                break;
            case GameManager.MORE_MENU:
                menuIndex = 4;
                break;
            default:
                menuIndex = 0;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void updateBoard() {
        // Stage 0 jumps to 2, stage 2 builds the overlay and steps to 1, and every other value
        // counts down by one per call.
        switch (stage) {
            case 0:
                stage = 2;
                break;
            case 1:
                stage--;
                break;
            case 2:
                overlay = new Overlay();
                overlay.setCapacity(9);
                overlay.setPriority(20);

                // Capacity matches the nine addSprite calls; the sprites added with frames 12, 16
                // and 18 are the ones handleInput resets and swaps to 13, 17 and 19.
                overlay.addSprite(0x1802, 0x1800, 0, 150, 120);
                overlay.addSprite(0x4801, 0x4800, 2, 150, 120);
                overlay.addSprite(0x3c01, 0x3c00, 1, 0, 240);
				rect = overlay.getRect(1, 6);
				overlay.addSprite(0x4801, 0x4800, 12, rect [0], rect [1]);
                rect = overlay.getRect(1, 1);
                overlay.addSprite(0x4801, 0x4800, 16, rect [0], rect [1]);
				rect = overlay.getRect(1, 2);
                overlay.addSprite(0x4801, 0x4800, 18, rect [0], rect [1]);
				rect = overlay.getRect(1, 3);
                overlay.addSprite(0x4801, 0x4800, 3, rect [0], rect [1]);
				rect = overlay.getRect(1, 4);
                overlay.addSprite(0x4801, 0x4800, 3, rect [0], rect [1]);
				rect = overlay.getRect(1, 5);
                overlay.addSprite(0x4801, 0x4800, 3, rect [0], rect [1]);
                
                addLayer(overlay);
                stage--;
                break;
            default:
                stage--;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void paint(Graphics graphics) {}
//-----------------------------------------------------------------------------
    public void onShow() {}
//-----------------------------------------------------------------------------
    public void updateInfo() {
        // Stage 0 moves to 1, stage 1 builds the panel and steps to 0, and other values count down
        // by one.
        switch (infoStage) {
            case 0:
                infoStage = 1;
                break;
            case 1:
                sharedPanel = new TextPanel();
                sharedPanel.setItemCount(3);
                sharedPanel.setPriority(25);

                // Reads from overlay, so updateBoard must have built it; with menuIndex 0 the
                // three items show strings 61, 57 and 58.
                rect = overlay.getRect(6, 8);
                sharedPanel.addItemSize(GameEngine.messages.getString(57 + this.wrapIndex(menuIndex - 1)), rect [0], rect [1], rect [2], rect [3]);

                rect = overlay.getRect(7, 8);
                sharedPanel.addItemSize(GameEngine.messages.getString(57 + this.wrapIndex(menuIndex)), rect [0], rect [1], rect [2], rect [3]);

				rect = overlay.getRect(8, 8);
                sharedPanel.addItemSize(GameEngine.messages.getString(57 + this.wrapIndex(menuIndex + 1)), rect [0], rect [1], rect [2], rect [3]);
                addLayer(sharedPanel);
                infoStage--;
                break;
            default:
                infoStage--;
        }
    } //endp
//-----------------------------------------------------------------------------
    public int wrapIndex(int index) {
        // Handles one step out of range only: -1 becomes 4 and 5 becomes 0, so callers move the
        // index by at most one.
        if (index > 4) {
            index = 0;
        } else if (index < 0) {
            index = 4;
        }
        return index;
    } //endp
//-----------------------------------------------------------------------------
    public void refreshItems() {
        sharedPanel.setItemText(0, GameEngine.messages.getString(57 + this.wrapIndex(menuIndex - 1)));
        sharedPanel.setItemText(1, GameEngine.messages.getString(57 + this.wrapIndex(menuIndex)));
        sharedPanel.setItemText(2, GameEngine.messages.getString(57 + this.wrapIndex(menuIndex + 1)));
    } //endp
//-----------------------------------------------------------------------------
    public void activateItem() {
        // Each case releases the layers before switching scene, so the static overlay and panel
        // are cleared when the menu is left; an index outside 0 to 4 does nothing.
        switch (menuIndex) {
            case 0:
                release();
                GameManager.instance.setScene(GameManager.QUICK_RUN_1);
                break;
            case 1:
                release();
                GameManager.instance.setScene(GameManager.QUICK_RUN_2);
                break;
            case 2:
                release();
                GameManager.instance.setScene(GameManager.QUICK_RUN_3);
                break;
            case 3:
                release();
                GameManager.instance.setScene(GameManager.QUICK_RUN_4);
                break;
            case 4:
                release();
                GameManager.instance.setScene(GameManager.MORE_MENU);
                break;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void handleInput() {
        int up = 0, down = 0, select = 0, back = 0;

        // Puts the three button sprites back to frames 16, 18 and 12 each update, so a pressed
        // frame set below shows for one update only.
        if (overlay.getFrame(4) != 16) {
            overlay.setFrame (4, 16);
        }
        if (overlay.getFrame(5) != 18) {
            overlay.setFrame(5, 18);
        }
        if (overlay.getFrame(3) != 12) {
            overlay.setFrame(3, 12);
        }

        // A release is tested with a 1x1 probe; its coordinates are the pointer's y and mirrored
        // x, matching the rotated layout the panels are drawn in.
        if (PointerState.released [0]) {
            rect[0] = GameManager.pointer.getCurY (0);
            rect [1] = GameManager.pointer.getMirroredX (0);
            rect [2] = 1;
            rect [3] = 1;

            if (overlay.hitTest(4, 0, rect)) {
                up = 1;
            } else if (overlay.hitTest(5, 0, rect)) {
                down = 1;
            } else if (overlay.hitTest(2, 0, rect)) {
                back = 1;
            }

            // Select and the label rows are tested independently of the buttons, so one release
            // can set both a direction and select; the chain at the end gives direction priority.
            if (overlay.hitTest(7, 0, rect)) {
                select = 1;
                overlay.setFrame (3, 13);
            }
            if (overlay.hitTest(6, 0, rect)) {
                up = 1;
            } else if (overlay.hitTest(8, 0, rect)) {
                down = 1;
            }
        } else if (PointerState.pressed [0]) {
            rect[0] = GameManager.pointer.getCurY(0);
            rect[1] = GameManager.pointer.getMirroredX(0);
            rect[2] = 1;
            rect[3] = 1;

            if (overlay.hitTest(4, 0, rect)) {
                overlay.setFrame(4, 17);
            } else if (overlay.hitTest(5, 0, rect)) {
                overlay.setFrame(5, 19);
            } else if (overlay.hitTest(7, 0, rect)) {
                overlay.setFrame(3, 13);
            }

            if (overlay.hitTest(6, 0, rect)) {
                overlay.setFrame(4, 17);
            } else if (overlay.hitTest(8, 0, rect)) {
                overlay.setFrame(5, 19);
            }
        }
        // Keys are checked after the pointer and only the first tapped key in this order counts,
        // but its flag adds to any the pointer set.
        if (GameManager.instance.isKeyTapped(14)) {
            up = 1;
            overlay.setFrame (4, 17);
        } else if (GameManager.instance.isKeyTapped(17)) {
            down = 1;
            overlay.setFrame(5, 19);
        } else if (GameManager.instance.isKeyTapped(18)) {
            select = 1;
            overlay.setFrame(3, 13);
        } else if (GameManager.instance.isKeyTapped(12)) {
            back = 1;
        }
        // Up wins over down, down over select and select over back when several are set in one
        // update.
        if (up != 0) {
            menuIndex = this.wrapIndex(menuIndex - 1);
            refreshItems();
        } else if (down != 0) {
            menuIndex = this.wrapIndex(menuIndex + 1);
            refreshItems();
        } else if (select != 0) {
            activateItem();
        } else if (back != 0) {
            release();
            GameManager.instance.setScene(GameManager.LOADING_SCREEN);
        }
    } //endp
//-----------------------------------------------------------------------------
    public void update() {
        super.update();
        // super.update runs even while paused; only input handling is skipped.
        if (!paused) {
            handleInput();
        }
    } //endp
//-----------------------------------------------------------------------------
    public void release() {
        overlay = null;
        sharedPanel = null;
        super.release();
    } //endp
//-----------------------------------------------------------------------------
} //endclass MenuScreen
