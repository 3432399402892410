/*
 * Holds one packed sprite set that load reads from a resource stream. Animations (cellInfo) are
 * runs of keyframes in cellData, with durations found through cellFlags and extras. Groups
 * (groupInfo) are runs of tile pieces in layerIndex plus runs of boxes in cellParams/cellAttrs
 * starting at groupStart. AnimatedSprite walks the animation arrays, while paint, the bounds
 * methods and the collect methods resolve a group id to its pieces or boxes. Transforms use three
 * bits everywhere: 4 swaps axes, 2 mirrors X, 1 mirrors Y. setSprites must be called before paint
 * or any bounds query, since both read tiles.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class TileMap {
    
    int id;
    Sprite[] tiles;
    /**
     * Per animation: start in cellData (high 16 bits), loop count (bits 10 to 15), keyframe count
     * (low 10 bits).
     */
    int[] cellInfo;
    int[] extraInfo;
    /**
     * Per keyframe: the low 6 bits index extras for its duration, and the top 2 bits hold a
     * display priority.
     */
    byte[] cellFlags;
    /**
     * Per keyframe: group id (bits 22 to 31), signed 10-bit dx (bits 12 to 21) and dy (bits 2 to
     * 11).
     */
    int[] cellData;
    /**
     * Index of each group's first box in cellParams and cellAttrs.
     */
    char[] groupStart;
    /**
     * Per group: start in layerIndex (high 16 bits), box count (bits 8 to 15), piece count (low 8
     * bits).
     */
    int[] groupInfo;
    /**
     * Per piece: tile index (bits 22 to 31), dx and dy placed as in cellData, transform in the low
     * 2 bits.
     */
    int[] layerIndex;
    /**
     * Per box: signed 11-bit x (bits 21 to 31), signed 11-bit y (bits 10 to 20), width (low 10
     * bits).
     */
    int[] cellParams;
    /**
     * Per box: height from bit 6 up, shape type in bit 5, group tag in the low 5 bits.
     */
    char[] cellAttrs;
    /**
     * Keyframe durations, measured in the same units as the ms passed to AnimatedSprite.advance.
     */
    char[] extras;
    private SpriteFrame[] frameCache;
    private SpriteFrame[] flippedFrameCache;
    /**
     * Shared by every bounds computation, so its contents hold only until the next call.
     */
    private static int[] scratch = new int[4];
    
    /**
     * Stream used only while load runs; it is static, so only one load can run at a time.
     */
    private static DataInputStream reader;
    
    TileMap() { }
    
    /**
     * Builds and caches, on first request, the bounds of an animation unioned over all its
     * keyframes, passing the negated id to SpriteFrame.
     */
    SpriteFrame getFlippedFrame(int id) {
        if (flippedFrameCache == null) {
            flippedFrameCache = new SpriteFrame[getFrameCount()];
        }
        
        
        SpriteFrame frame = flippedFrameCache[id];
        
        if (frame == null) {
            computeBounds(id, 0, scratch);
            frame = new SpriteFrame(this, -id, scratch);
            flippedFrameCache[id] = frame;
        }
        
        return frame;
    }
    
    /**
     * Same caching for a single group's bounds, indexed by group id.
     */
    public SpriteFrame getFrame(int id) {
        if (frameCache == null) {
            frameCache = new SpriteFrame[getGroupCount()];
        }
        
        
        
        SpriteFrame frame = frameCache[id];
        
        if (frame == null) {
            computeGroupBounds(id, 0, scratch);
            frame = new SpriteFrame(this, id, scratch);
            frameCache[id] = frame;
        }
        
        return frame;
    }
    
    /**
     * Unions, over every keyframe of animation id, its group's box moved by the keyframe offset,
     * transformed when angle is nonzero. bounds receives left, top, width and height; with no
     * keyframes, width and height are 0.
     */
    public void computeBounds(int id, int angle, int[] bounds) {
        int cellCount = getCellCount(id);
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        int i = cellInfo[id] >>> 16;
        
        for (int count = 0; count < cellCount; count++) {
            int cell = cellData[i + count];
            int tileId = cell >> 22;
            int dx = (cell << 10) >> 22;
            int dy = (cell << 20) >> 22;
            SpriteFrame frame = getFrame(tileId);
            int frameX = frame.getOffsetX(angle);
            int frameY = frame.getOffsetY(angle);
            int x;
            int y;
            
            if (angle != 0) {
                x = frameX + computeX(dx, dy, 0, 0, angle);
                y = frameY + computeY(dx, dy, 0, 0, angle);
            } else {
                x = frameX + dx;
                y = frameY + dy;
            }
            
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x + frame.getSpanW(angle));
            bottom = Math.max(bottom, y + frame.getSpanH(angle));
        }
        
        bounds[0] = left;
        bounds[1] = top;
        bounds[2] = left == Integer.MAX_VALUE && right == Integer.MIN_VALUE ? 0 : right - left;
        bounds[3] = top == Integer.MAX_VALUE && bottom == Integer.MIN_VALUE ? 0 : bottom - top;
    }
    
    /**
     * Unions the rectangles of a group's pieces. Each piece is its tile's anchor plus the piece
     * offset, mapped through the piece transform XORed with angle. With bit 4 set, a piece's width
     * and height swap.
     */
    public void computeGroupBounds(int id, int angle, int[] bounds) {
        int info = groupInfo[id];
        int piece = info >>> 16;
        int end = piece + (info & 0x0FF);
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        
        while (piece < end) {
            int layer = layerIndex[piece++];
            int transform = (layer & 0x03) ^ angle;
            Sprite sprite = tiles[layer >>> 22];
            int sx = sprite.anchorX + ((layer << 10) >> 22);
            int sy = sprite.anchorY + ((layer << 20) >> 22);
            int x = computeX(sx, sy, sprite.regionWidth, sprite.regionHeight, transform);
            int y = computeY(sx, sy, sprite.regionWidth, sprite.regionHeight, transform);
            int pieceRight = x + ((transform & 4) == 0 ? sprite.regionWidth : sprite.regionHeight);
            int pieceBottom = y + ((transform & 4) == 0 ? sprite.regionHeight : sprite.regionWidth);
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, pieceRight);
            bottom = Math.max(bottom, pieceBottom);
        }
        
        bounds[0] = left;
        bounds[1] = top;
        bounds[2] = left == Integer.MAX_VALUE && right == Integer.MIN_VALUE ? 0 : right - left;
        bounds[3] = top == Integer.MAX_VALUE && bottom == Integer.MIN_VALUE ? 0 : bottom - top;
    }
    
    /**
     * Writes x, y, width, height and group tag for each box of group id whose tag equals
     * filterGroup; a negative filter takes every tag. Boxes are transformed by angle and use five
     * values each. The loop stops once fewer than five slots remain, and the return is the number
     * of boxes written.
     */
    public int collectSprites(int id, int angle, int[] bounds, int filterGroup) {
        int box = groupStart[id];
        int end = box + ((groupInfo[id] >> 8) & 0xFF);
        int found = 0;
        int pos = 0;
        
        while (box < end && pos + 4 < bounds.length) {
            int param = cellParams[box];
            int x = param >> 21;
            int y = param << 11 >> 21;
            int width = param & 0x03FF;
            // box advances here, before the filter's continue, so skipped boxes are still passed
            // over.
            char attrs = cellAttrs[box++];
            int height = attrs >> 6;
            int group = attrs & 0x1F;
            
            if (filterGroup >= 0) {
                if (group != filterGroup)
                    continue;
            }
           
            found++;
            if ((angle & 4) != 0) {
                bounds[pos++] = (short) computeX(x, y, width, height, angle);
                bounds[pos++] = (short) computeY(x, y, width, height, angle);
                int tmp = width;
                width = height;
                height = tmp;
            } else {
                // Mirroring flips the span [x, x+width): x 3 with width 5 becomes -8, so the box
                // covers -8..-3.
                if ((angle & 2) != 0) {
                    x = -(x + width);
                }
                if ((angle & 1) != 0) {
                    y = -(y + height);
                }
                bounds[pos++] = (short) x;
                bounds[pos++] = (short) y;
            }
            bounds[pos++] = (short) width;
            bounds[pos++] = (short) height;
            bounds[pos++] = (short) group;
        }
        return found;
    }// end of collectSprites
    
     /**
      * Same walk as collectSprites, but fills preallocated Shape objects. shapeType becomes 4 when
      * attrs bit 5 is set, else 3. Returns the number filled, at most rects.length.
      */
     public int collectRectangles(int id, int angle, Shape[] rects, int filterGroup) {
        int box = groupStart[id];
        int end = box + ((groupInfo[id] >> 8) & 0xFF);
        int index = 0;
        while (box < end && index < rects.length) {
            int param = cellParams[box];
            int x = param >> 21;
            int y = param << 11 >> 21;
            int width = param & 0x03FF;
            char attrs = cellAttrs[box++];
            int height = attrs >> 6;
            int group = attrs & 0x1F;
            int shapeType = (attrs & 0x20) != 0 ? 1 : 0;
            if (!(filterGroup < 0 || group == filterGroup)) {
                continue;
            }
            Shape rect = rects[index];
            if (angle != 0) {
                if ((angle & 4) != 0) {
                    rect.x = computeX(x, y, width, height, angle);
                    rect.y = computeY(x, y, width, height, angle);
                    int tmp = width;
                    width = height;
                    height = tmp;
                } else {
                    rect.x = ((angle & 2) == 0
                            ? x : -(x + width));
                    rect.y = ((angle & 1) == 0 ? y
                            : -(y + height));
                }
            } else {
                rect.x = x;
                rect.y = y;
            }
            rect.width = width;
            rect.height = height;
            rect.group = group;
            rect.shapeType = shapeType != 0 ? 4 : 3;
            index++;
        }
        return index;
    }
    
    public int getFrameCount() {
        return cellInfo.length;
    }
    
    public int getGroupCount() {
        return groupInfo.length;
    }
    
    public int getCellCount(int id) {
        return cellInfo[id] & 0x03FF;
    }
    
    /**
     * Draws each piece of group id, combining the piece's transform with angle by XOR.
     */
    public void paint(Graphics g, int id, int x, int y, int angle) {
        int info = groupInfo[id];
        int piece = info >>> 16;
        int end = piece + (info & 0x0FF);
        while (piece < end) {
            int layer = layerIndex[piece++];
            int dx = (layer << 10) >> 22;
            int dy = (layer << 20) >> 22;
            Sprite sprite = tiles[layer >>> 22];
            // Tile sprites are shared between pieces, so the anchor moves by the piece offset only
            // for this draw and is restored right after.
            sprite.anchorX += dx;
            sprite.anchorY += dy;
            sprite.drawSprite(g, x, y, (layer & 0x03) ^ angle);
            sprite.anchorX -= dx;
            sprite.anchorY -= dy;
        }
    }
    
    public void setSprites(Sprite[] arr) {
        tiles = arr;
    }
 
    /**
     * Reads the stream in a fixed order: animations, keyframes, pieces, boxes, then durations. Any
     * exception ends reading, and the partly filled TileMap is still returned.
     */
    static TileMap load(int id) {
        TileMap tileset = new TileMap();
        int data;
        
        try {
            
            reader = ResourceLoader.openStream(id); 
            tileset.id = id;
            
            // The first byte is skipped.
            reader.read();
            
            int frameCount = reader.readChar();
            tileset.cellInfo = new int[frameCount];
            tileset.extraInfo = new int[frameCount];
            int cellCount = readOffsets(tileset.cellInfo);
            
            for (int start = 0; start < frameCount; start++) {
                // Loop count goes into bits 10 to 15, above the keyframe count that readOffsets
                // stored.
                tileset.cellInfo[start] |= (readSigned() & 0x3F) << 10;
            }
            
            tileset.cellFlags = new byte[cellCount];
            tileset.cellData = new int[cellCount];
            for (int i = 0; i < cellCount; i++) {
                data = readCompact();
                tileset.cellFlags[i] = (byte) data;
                // The low byte becomes the flags; the rest shifts down into cellData's low bits
                // before readSplitBits adds the id and offsets.
                tileset.cellData[i] = data >> 8;
            }
            
            readSplitBits(tileset.cellData);
            int groups = reader.readChar();
            tileset.groupStart = new char[groups];
            tileset.groupInfo = new int[groups];
            
            int layerCount = readOffsets(tileset.groupInfo);
            tileset.layerIndex = new int[layerCount];
            
            // four 2-bit values are packed into each compact byte
            for (int i = 0, buf = 0, pending = 0; i < layerCount; i++) {
                if (pending == 0) {
                    buf = readCompact();
                    pending = 8;
                }
                pending -= 2;
                tileset.layerIndex[i] = (buf >> pending) & 0x03;
            }
            
            readSplitBits(tileset.layerIndex);
            int groupCount = 0;
            
            for (int i = 0; i < groups; i++) {
                data = readCompact();
                // Box counts go into bits 8 to 15 of groupInfo, and groupStart takes the running
                // total, so each group's boxes lie back to back.
                tileset.groupInfo[i] |= data << 8;
                tileset.groupStart[i] = (char) groupCount;
                groupCount += data;
            }
            
            tileset.cellParams = new int[groupCount];
            tileset.cellAttrs = new char[groupCount];
            // Box fields are stored column by column: all x values, then all y values, widths,
            // heights, and finally shape and group bits.
            for (int i = 0; i < groupCount; i++) {
                tileset.cellParams[i] = readSigned() << 21;
            }
            
            for (int i = 0; i < groupCount; i++) {
                // << 21 >>> 11 keeps the low 11 bits of y and places them at bits 10 to 20.
                tileset.cellParams[i] |= readSigned() << 21 >>> 11;
            }
            
            for (int i = 0; i < groupCount; i++) {
                tileset.cellParams[i] |= readCompact();
            }
            
            for (int i = 0; i < groupCount; i++) {
                tileset.cellAttrs[i] = (char) (readCompact() << 6);
            }
            
            for (int i = 0; i < groupCount; i++) {
                tileset.cellAttrs[i] |= (char) readCompact();
            }
            
            int extraLength = reader.readChar();
            tileset.extras = new char[extraLength];
            
            for (int i = 0; i < extraLength; i++) {
                tileset.extras[i] = (char) readCompact();
            }
        } catch (Exception e) {
   
        }
        
        reader = null;
        
        return tileset;
    }
    
    /**
     * One unsigned byte, or, when that byte is 0xFF, the unsigned 16-bit value that follows.
     */
    private static int readCompact() throws IOException {
        int value = reader.read();
        
        if (value == 0xFF) {
            value = reader.readChar();
        }
        
        return value;
    }
    
    /**
     * One signed byte, or, when that byte is -128, the signed 16-bit value that follows.
     */
    private static int readSigned() throws IOException {
        byte value = reader.readByte();
        
        if (value == -128) {
            return reader.readShort();
        }
        
        return value;
    }
    
    /**
     * Stores each entry as running start << 16 | count and returns the total. Example: counts 2
     * and 3 give 0x00000002 and 0x00020003 and return 5.
     */
    private static int readOffsets(int[] values) throws IOException {
        
        int pos = 0;
        int i = 0;
        
        while (i < values.length) {
            int count = readCompact();
            values[i++] = pos << 16 | count;
            pos += count;
        }
        
        return pos;
    }
    
    /**
     * Three passes over the whole array add the 10-bit id at the top, then a signed 10-bit value
     * at bits 12 to 21, then one at bits 2 to 11. Example: -3 << 22 >>> 10 leaves 0x3FD at bits 12
     * to 21, which (cell << 10) >> 22 reads back as -3.
     */
    private static void readSplitBits(int[] array) throws IOException {
        int i;
        
        int count = array.length;
        
        i = 0;
        while (i < count) {
            array[i++] |= readCompact() << 22;
        } 
        
        i = 0;
        while (i < count) {
            array[i++] |= readSigned() << 22 >>> 10;
        } 
        
        i = 0;
        while (i < count) {
            array[i++] |= readSigned() << 22 >>> 20;
        } 
    }
    
    /**
     * X of a box's origin under transform. With the swap bit it comes from y, mirrored by bit 1;
     * otherwise from x, mirrored by bit 2. Mirroring maps a start to -(start + size).
     */
    public static int computeX(int x, int y, int width, int height, int transform) {
        int res;
        if ((transform & 4) != 0) {
            res = (transform & 1) == 0 ? y : -(y + height);
        } else {
            res = (transform & 2) == 0 ? x : -(x + width);
        }
        
        return res;
    }
    
    /**
     * Counterpart of computeX for y: with the swap bit it takes x, mirrored by bit 2; otherwise y,
     * mirrored by bit 1.
     */
    public static int computeY(int x, int y, int width, int height, int transform) {
        int res;
        if ((transform & 4) != 0) {
            res = (transform & 2) == 0 ? x : -(x + width);
        } else {
            res = (transform & 1) == 0 ? y : -(y + height);
        }
        
        return res;
    }
    
} // end of tileset
