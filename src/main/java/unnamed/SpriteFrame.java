/*
 * Draws one tile from a tile map as a single-frame drawable and reports its bounding box under a
 * transform. In the offset and span getters bit 4 swaps the axes, bit 2 mirrors the unswapped x
 * and bit 1 the unswapped y, each about the frame's anchor; drawing and part measurement are
 * passed to the tile map.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteFrame extends Drawable {
//-----------------------------------------------------------------------------
    private final TileMap tileSet;
    private final short tileIndex;
    public final short left;
    public final short top;
    public final short spanW;
    public final short spanH;
//-----------------------------------------------------------------------------
    SpriteFrame(TileMap tileSet, int tileIndex, int[] bounds) {
        this.tileSet = tileSet;
        this.tileIndex = (short)tileIndex;
        left = (short)bounds[0];
        top = (short)bounds[1];
        spanW = (short)bounds[2];
        spanH = (short)bounds[3];
    }
//-----------------------------------------------------------------------------
    public int getOffsetX(int flags) {
        // Mirroring moves the far edge to the anchor's other side: left 3 and width 10 under flag
        // 2 give -13; with bit 4 set, x comes from top and height instead.
        if ((flags & 4) != 0) {
            return (flags & 1) == 0 ? top : -(top + spanH);
        }
        return (flags & 2) == 0 ? left : -(left + spanW);
    }
//-----------------------------------------------------------------------------
    public int getOffsetY(int flags) {
        if ((flags & 4) != 0) {
            return (flags & 2) == 0 ? left : -(left + spanW);
        }
        return (flags & 1) == 0 ? top : -(top + spanH);
    }
//-----------------------------------------------------------------------------
    public int getSpanW(int flags) {
        // Under the axis swap, width and height trade places.
        return (flags & 4) == 0 ? spanW : spanH;
    }
//-----------------------------------------------------------------------------
    public int getSpanH(int flags) {
        return (flags & 4) == 0 ? spanH : spanW;
    }
//-----------------------------------------------------------------------------
    public void draw(Graphics graphics, int localX, int localY, int transform) {
        tileSet.paint(graphics, tileIndex, localX, localY, transform);
    }
//-----------------------------------------------------------------------------
    public int measure(int transform, int[] bounds, int offset) {
        return tileSet.collectSprites(tileIndex, transform, bounds, offset);
    }
//-----------------------------------------------------------------------------
    public int collectRects(int transform, Shape[] shapes, int offset) {
        return tileSet.collectRectangles(tileIndex, transform, shapes, offset);
    }
//-----------------------------------------------------------------------------
    public int getFrameCount() {
        return 1;
    }  
//-----------------------------------------------------------------------------    
} //endclass SpriteFrame
