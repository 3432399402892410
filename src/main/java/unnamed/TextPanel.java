/*
 * Draws a panel on a screen turned a quarter turn: screen x is 240 minus a panel y and screen y is
 * the panel x. It holds up to capacity short labels at fixed positions plus an optional block of
 * wrapped text that scrolls by whole lines, and can take its layout from a frame loaded from the
 * texture cache. setText or setTextArea wraps the text and sets the pointer scroll bounds; render
 * draws the frame, clips and paints the text, draws a scroll bar and then the labels; onExit
 * removes the bar's touch boxes and returns texture slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends Entity {
//-----------------------------------------------------------------------------
    private int capacity = 0;
    private int count = 0;
    private int[][] itemPos;
    /**
     * A width or height of 0 means the label is not centred on that axis in render.
     */
    private int[] itemWidth;
    private int[] itemHeight;
    private int[] itemFont;
    private String[] items;
    protected PointerState scroller;
    protected boolean hasLayout = false;
    protected boolean pending = false;
    protected int originX;
    protected int originY;
    /**
     * Hold the frame's spans swapped, matching the rotated drawing.
     */
    protected int frameH, frameW;
    protected int textX, textY, textW, textH;
    protected TextWrapper layout;
    protected int font;
    /**
     * lineCount wrapped lines, visibleLines of them fit in textH, and scrollOffset is the first
     * shown; scrollLineDown keeps scrollOffset + visibleLines at most lineCount.
     */
    private int lineCount;
    private int visibleLines;
    private int scrollOffset;
    protected int savedX, savedY;
    private boolean ready;
    /**
     * Texture cache slots, set to -1 once released in onExit.
     */
    private int frameSlot;
    private int tileMapSlot;
    protected SpriteFrame frame;
    protected boolean lockScroll = false;
    protected boolean lockSelect = false;
    protected boolean showScrollBar = false;
    protected int panelX = 0;
    protected int panelY = 0;
    protected int panelW = 300, panelH = 240;
    protected int clipX = 0, clipY = 0;
    protected int lastSelectable;
    protected int barFrameSlot, barTileMapSlot;
    protected SpriteFrame barFrame;
    protected int baseIndex;
    protected int[] cursorIds;
    protected int selected;
    protected int innerX;
    protected int lineSpacing;
    protected int scrollMode;
    protected int selectOffset;
    protected int pressedIndex;
    protected int releasedIndex = -1;
//-----------------------------------------------------------------------------
    public TextPanel() {
        scroller = new PointerState();
        ready =true;
        baseIndex = 0;
		font = 0;
    } //endc    
//-----------------------------------------------------------------------------
    public void setItemCount(int capacity) {
        // Replaces all label arrays, so labels added before are lost and count restarts at 0.
        this.capacity = capacity;
        itemPos = new int[this.capacity][2];
        items = new String[this.capacity];
        itemWidth = new int[this.capacity];
        itemHeight = new int[this.capacity];
        itemFont = new int[this.capacity];
        for (int i = 0; i < this.capacity; i++) {
            itemWidth[i] = 0;
            itemHeight[i] = 0;
            itemFont[i] = 0;
        }
        count = 0;
    } //endp
//-----------------------------------------------------------------------------
    public void addItem(String text, int x, int y) {
        // Labels past capacity are ignored.
        if (count < capacity) {
            items[count] = text;
            itemPos[count][0] = x;
            itemPos[count][1] = y;
            ++count ;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void addItemWidth(String text, int x, int y, int w) {
	if (count < capacity) {
		itemWidth[count] = w;
		addItem(text, x, y);
	}
    } //endp
//-----------------------------------------------------------------------------
    public void addItemSize(String text, int x, int y, int w, int h) {
	if (count < capacity) {
        // The height goes into slot count before addItemWidth and addItem fill the rest of that
        // slot and advance count.
        itemHeight[count] = h;
		addItemWidth(text, x, y, w);
	}
    } //endp
//-----------------------------------------------------------------------------
    public void setItemFont(int index, int font) {
        // index must be below capacity.
        itemFont[index] = font;
    } //endp
//-----------------------------------------------------------------------------
    public void setItemText(int index, String text) {
        // An index of capacity or more is ignored.
        if (index < capacity) {
            items[index] = text;
        }
    } //endp
//-----------------------------------------------------------------------------
	public void loadFrame(int id) {
        // Only the first call acquires the texture and records its slots; later calls reuse those
        // slots for a different id.
        if (frame == null) {
            TextureCache.acquire(19457, 19456);
            frameSlot = TextureCache.getFrameSlot();
            tileMapSlot = TextureCache.getTileMapSlot();
            frame = TextureCache.tileMaps[tileMapSlot].getFrame(id);
        }
        frame = TextureCache.tileMaps[tileMapSlot].getFrame(id);

        int[] bounds = new int[5];
        // Part 1 of the frame sets the text area, offset from the fixed origin 150,120.
        frame.measure(0, bounds, 1);
        frameH = frame.getSpanW(0);
        frameW = frame.getSpanH(0);
        originX = 150;
        originY = 120;
        hasLayout = true;

        textX = bounds[0] + originX;
        textY = bounds[1] + originY;
        textW = bounds[2];
        textH = bounds[3];
        setPanel(textX, textY, textW, textH);

        // Panels with one or two labels take their positions from parts 0 and 1; other capacities
        // keep the positions given to addItem.
        if (capacity == 1) {
            frame.measure(0, bounds, 0);
            itemPos[0][0] = originX + bounds[0];
            itemPos[0][1] = originY + bounds[1];
            itemWidth[0] = bounds[2];
            itemHeight[0] = bounds[3];
        } else if (capacity == 2) {
            frame.measure(0, bounds, 0);
            itemPos[0][0] = originX + bounds[0];
            itemPos[0][1] = originY + bounds[1];
            itemWidth[0] = bounds[2];
            itemHeight[0] = bounds[3];
            frame.measure(0, bounds, 1);
            itemPos[1][0] = originX + bounds[0];
            itemPos[1][1] = originY + bounds[1];
            itemWidth[1] = bounds[2];
            itemHeight[1] = bounds[3];
        }
    } //endp
//-----------------------------------------------------------------------------
    public void setFont(int font) {
        this.font = font;
    } //endp
//-----------------------------------------------------------------------------
    public void setText(String text) {
        int offset;
        savedX = textX;
        savedY = textY; 
        scrollOffset = 0;
        // The font is selected before wrapping so the line breaks use its metrics.
        GameEngine.instance.selectFont(font);
        layout = new TextWrapper(canvas);
        layout.wrap(GameEngine.font, text, textW - 5);
        lineCount = layout.getLineCount();
        // visibleLines is the smaller of lineCount and the lines that fit: textH 100 with 20-pixel
        // lines fits 5, so 8 wrapped lines give 5.
        visibleLines = (layout.getLineCount() >= (textH / layout.getTotalHeight()) ? (textH / layout.getTotalHeight()) : lineCount);
        scroller.resetOffsetY();
        scroller.resetOffsetX();
        scroller.setOffsetY(0);
        int startY = savedY;
        // The scroll range is negative by the height of the hidden lines: in that example with
        // lineSpacing 0 it is -(3 * 20) = -60; text that fits gets 0.
        offset = (lineCount > visibleLines ? ((lineCount - visibleLines) * (lineSpacing + layout.getTotalHeight())) * -1 : 0);
        scroller.setBounds(0, startY, 0, offset);
    } //endp
//-----------------------------------------------------------------------------
    public void setTextArea(String text, int x, int y, int w, int h) {
        // Same as setText but first replaces the text area, so it works without loadFrame.
        int offset;
        this.textX = x;
        this.textY = y;
        this.textW = w;
        this.textH = h;
        savedX = textX;
        savedY = textY;
        scrollOffset = 0;
        GameEngine.instance.selectFont(font);
        layout =new TextWrapper(canvas);
        layout.wrap(GameEngine.font, text, textW - 5);
        lineCount = layout.getLineCount();
        visibleLines = (layout.getLineCount() >= (textH / layout.getTotalHeight()) ? (textH / layout.getTotalHeight()) : lineCount);
        scroller.resetOffsetY();
        scroller.resetOffsetX();
        scroller.setOffsetY(0);
        int startY = savedY;
        offset = (lineCount > visibleLines ? ((lineCount - visibleLines) * (lineSpacing + layout.getTotalHeight())) * -1 : 0);
        scroller.setBounds(0, startY, 0, offset);
    } //endp
//-----------------------------------------------------------------------------
    public void paintText(Graphics graphics) {
        int start;
        GameEngine.instance.selectFont(font);
        if (layout != null) {
            // Each line ends where the next one starts, the last at the end of the text.
            for (int i = 0; i < layout.getLineCount(); i++) {
                start = layout.getLineStart(i);
                int end = (i == layout.getLineCount() - 1 ? layout.getText().length() : layout.getLineStart(i + 1));
                // Lines step toward smaller screen x; each scroll step shifts them by one font
                // height, and a negative textX is drawn at 0.
                GameEngine.font.drawString(graphics, layout.getText(), start, end - start, (240 - textY - (layout.getTotalHeight() * i)) +
                        (scrollOffset * GameEngine.font.getHeight()), (textX < 0 ? 0 : textX), Graphics.TOP | Graphics.LEFT);
            }
        }
    } //endp
//-----------------------------------------------------------------------------
    public void setPanel(int x, int y, int w, int h) {
        this.panelX = x;
        this.panelY = y;
        this.panelW = w;
        this.panelH = h;
    } //endp
//-----------------------------------------------------------------------------
    public void setShowScrollBar(boolean show) {
        this.showScrollBar = show;
    } //endp
//-----------------------------------------------------------------------------
    public int[] getFrameTopRect() {
        // Returns all zeros when no bar frame is loaded; otherwise part 5 placed just above the
        // panel.
        int[] bounds = new int[5];
        if (barFrame != null) {
            barFrame.measure(0, bounds, 5);
            bounds[0] += panelX + innerX;
            bounds[1] += panelY - bounds[3];
        }
        return bounds;
    } //endp
//-----------------------------------------------------------------------------
    public int[] getFrameBottomRect() {
        // Part 5 again, placed just below the panel.
        int[] bounds = new int[5];
        if (barFrame != null) {
            barFrame.measure(0, bounds, 5);
            bounds[0] += panelX + innerX;
            bounds[1] += panelY + panelH;
        }
        return bounds;
    } //endp
//-----------------------------------------------------------------------------
    public int[] getFrameLeftRect() {
        // Part 3 gives the left box, aligned with the panel's top; the right box uses part 4 the
        // same way.
        int[] bounds = new int[5];
        if (barFrame != null) {
            barFrame.measure(0, bounds, 3);
            bounds[0] += panelX + innerX;
            bounds[1] += panelY;
        }
        return bounds;
    } //endp
//-----------------------------------------------------------------------------
    public int[] getFrameRightRect() {
        int[] bounds = new int[5];
        if (barFrame != null) {
            barFrame.measure(0, bounds, 4);
            bounds[0] += panelX + innerX;
            bounds[1] += panelY;
        }
        return bounds;
    } //endp
//-----------------------------------------------------------------------------
    public void refreshCursors() {
        updateItemIndex();
        updateFocusIndex();
    } //endp
//-----------------------------------------------------------------------------
    public void updateItemIndex() {
        if (cursorIds != null) {
            // An index outside cursorIds, or any index when cursorIds is null, leaves pressedIndex
            // at -1.
            int index = scroller.findPressedZone(0);
            pressedIndex = (index >= 0 && index < cursorIds.length ? index : -1);
        } else {
            pressedIndex = -1;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void updateFocusIndex() {
        releasedIndex = scroller.findReleasedZone(0);
    } //endp
//-----------------------------------------------------------------------------
    public void scrollUp() {
        if (enabled) {
            scrollMode = 0;
            // In either lock mode the keys move the selection; otherwise they scroll the text, if
            // there is any.
            if (lockScroll || lockSelect) {
                moveSelectionUp();
            } else if (hasLayout || layout != null) {
                scrollLineUp();
            }
        }
    } //endp
//-----------------------------------------------------------------------------
    public void scrollDown() {
        if (enabled) {
            scrollMode = 0;
            if (lockScroll || lockSelect) {
                moveSelectionDown();
            } else if (hasLayout || layout != null) {
                scrollLineDown();
            }
        }
    } //endp
//-----------------------------------------------------------------------------
    public void scrollLineUp() {
        if (enabled && scrollOffset > 0) {
            scrollOffset--;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void scrollLineDown() {
        // Example: 8 lines with 5 visible allow offsets 0 to 3.
        if (enabled && scrollOffset + visibleLines + 1 <= lineCount) {
            scrollOffset++;
        }
    } //endp
//-----------------------------------------------------------------------------
    public void moveSelectionDown() {
        if (enabled) {
            // selectOffset shifts the bound, so selected + selectOffset never passes
            // lastSelectable.
            if (selected + selectOffset < lastSelectable) {
                selected++;
            }
        }
    } //endp
//-----------------------------------------------------------------------------
    public void moveSelectionUp() {
        if (enabled) {
            // Clamps at 0 rather than wrapping.
            if (--selected < 0) {
                selected = 0;
            }
        }
    } //endp
//-----------------------------------------------------------------------------
    public void update() {
		refreshCursors();
    } //endp
//-----------------------------------------------------------------------------
    public void onEnter() {}
//-----------------------------------------------------------------------------
    public void onExit() {
        // The boxes are removed first because the rect getters need barFrame and return zeros once
        // it is cleared below.
        scroller.removeUpBoxes (getFrameTopRect());
        scroller.removeDownBoxes (getFrameBottomRect());
        scroller.removeLeftBoxes (getFrameLeftRect());
        scroller.removeRightBoxes(getFrameRightRect());

        if (frame != null) {
            frame = null;
            TextureCache.release(frameSlot, tileMapSlot);
            frameSlot = -1;
            tileMapSlot = -1;
        }
        if (barFrame != null) {
            barFrame = null ;
            TextureCache.release(barFrameSlot, barTileMapSlot);
            barFrameSlot = -1;
            barTileMapSlot = -1;
        }
    } //endp
//-----------------------------------------------------------------------------
    // drawn rotated: the screen x is 240 minus the panel's y
    public void render(Graphics graphics) {
        int step;
        graphics.setColor(0xffffff);

        if (hasLayout) {
            // Without a frame image, a white rectangle with an outline is drawn in its place.
            if (frame == null) {
                graphics.setColor(0xffffff);
                graphics.fillRect(240 - originY, originX, frameW, frameH);
                graphics.setColor(0xe3ca83);
                graphics.drawRect(240 - originY, originX, frameW, frameH);
            } else {
                frame.draw(graphics, 240 - originY, originX, 0);
            }

            // The clip is turned with the text area: x starts at 240 - textY - textH, and width
            // and height swap.
            setClipArea(graphics, 240 - textY - textH, textX, textH, textW);
            graphics.setColor(0xffffff);
			paintText(graphics);
            // paintFrame only resets the clip to the whole canvas, undoing the text clip.
            paintFrame(graphics);

            if (showScrollBar && lineCount > visibleLines) {
                graphics.setColor(0xffffff);
                // lineCount is above visibleLines here, so it is at least 1 and the division never
                // sees zero; with textH 100 and 8 lines, step is 12, the outline 96 long and the
                // thumb 60 long, starting 12 * (scrollOffset + 5) from textY.
                step = textH / lineCount;
                graphics.drawRect(240 - textY - step * lineCount, textX + textW - 5, step * lineCount, 5);
                graphics.fillRect(240 - (textY +  step * (scrollOffset + visibleLines)), textX + textW - 5, step * visibleLines, 5);
            }
        } else if (layout != null) {
            graphics.setColor(0xffffff);
			paintText(graphics);
            paintFrame(graphics);

            if (showScrollBar && lineCount > visibleLines) {
                graphics.setColor(0xffffff);
                step = textH / lineCount;
                graphics.drawRect(240 - textY - step * lineCount, textX + textW - 5, step * lineCount, 5);
                graphics.fillRect(240 - (textY + step * (scrollOffset + visibleLines)), textX + textW - 5, step * visibleLines, 5);
            }
        }

        // Labels come after the text, with the clip already reset to the whole canvas.
        for (int i = 0; i < count; i++) {
            GameEngine.instance.selectFont(itemFont[i]);
            graphics.setColor(0xffffff);
            if (itemHeight[i] > 0) {
                if (itemWidth[i] > 0) {
                    // A nonzero height centres the label vertically in panel terms and a nonzero
                    // width horizontally; height 30 with a 10-pixel font places it 10 below its y.
                    GameEngine.font.drawString(graphics, items[i], 240 - (itemPos[i][1] + ((itemHeight[i] - GameEngine.font.getHeight()) / 2)), itemPos[i][0] + ((itemWidth[i] - GameEngine.font.stringWidth(items[i])) / 2), Graphics.TOP | Graphics.LEFT);
                } else {
                    GameEngine.font.drawString(graphics, items[i], 240 - (itemPos[i][1] + ((itemHeight[i] - GameEngine.font.getHeight()) / 2)), itemPos[i][0], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                if (itemWidth[i] > 0) {
                    GameEngine.font.drawString(graphics, items[i], 240 - itemPos[i][1], itemPos[i][0] + ((itemWidth[i] - GameEngine.font.stringWidth(items[i])) / 2), Graphics.TOP | Graphics.LEFT);
                } else {
                    GameEngine.font.drawString(graphics, items[i], 240 - itemPos[i][1], itemPos[i][0], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    } //endp
//-----------------------------------------------------------------------------
    public void setClipArea(Graphics graphics, int x, int y, int w, int h) {
        // Replaces the clip rather than intersecting it.
        graphics.setClip(x, y, w, h);
    } //endp
//-----------------------------------------------------------------------------
    public void paintFrame(Graphics graphics) {
        // The negated translation puts the clip origin at the canvas corner whatever the current
        // translate.
        graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), canvas.getWidth(), canvas.getHeight());
    } //endp
//-----------------------------------------------------------------------------	
} //endclass TextPanel
