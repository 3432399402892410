/*
 * Plays one packed animation from a TileMap and moves a position along with it. setFrame reads the
 * animation's keyframe range and loop count from tileSet.cellInfo. advance uses up elapsed
 * milliseconds to step through keyframes, tweens their offsets, and turns the change in offset
 * into movement of posX/posY under the flip bits. paint draws the group of the keyframe that
 * advance chose. setTileSet must be called before setFrame. prevFlag links advance and paint:
 * paint resets it, so the next advance may show a lower-priority keyframe again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Drawable {
    
    private TileMap tileSet;
    private SpriteFrame frame;
    /**
     * Stays -1 until setFrame is called.
     */
    private short frameId = -1;
    /**
     * Number of keyframes in the current animation; zero makes advance, paint and both collect
     * methods do nothing.
     */
    private char frameTotal;
    /**
     * Start index of this animation's keyframes in tileSet.cellData and tileSet.cellFlags.
     */
    private char dataOffset;
    /**
     * Milliseconds already spent in the current keyframe, carried over between advance calls.
     */
    private char subPos;
    /**
     * Keyframe whose time is running; frameIndex is the keyframe shown, which can differ when the
     * priority check skips keyframes.
     */
    private short keyframe;
    private short frameIndex;
    /**
     * Offset already applied to posX/posY within the current loop; advance moves the sprite by the
     * change from this value.
     */
    private short offX;
    private short offY;
    /**
     * Loops still to play: a negative count plays forever, and zero means finished.
     */
    private byte loopsLeft;
    /**
     * Priority, 0 to 3, of the keyframe last shown since the previous paint.
     */
    private byte prevFlag;
    /**
     * Transform bits: 4 swaps the axes, 2 mirrors X, 1 mirrors Y.
     */
    public byte flip;
    public byte layer = -1;
    public short posX;
    public short posY;
    public short prevX;
    public short prevY;
    
    
    /**
     * Writes five values per box of the shown keyframe's group (see TileMap.collectSprites) and
     * returns the box count, or 0 when no animation is loaded.
     */
    public int collectBounds(int transform, int[] coords, int group) {
        int boundsCount = 0;
        
        if (frameTotal > 0) {
            boundsCount = tileSet.collectSprites(getFrameId(), transform, coords, group);
        }
        
        return boundsCount;
    }
    
    public int collectRects(int transform, Shape[] rectsOut, int group) {
        int rectCount = 0;
        
        if (frameTotal > 0) {
            rectCount = tileSet.collectRectangles(getFrameId(), transform, rectsOut, group);
        }
        
        return rectCount;
    }
    
    /**
     * Unpacks cellInfo[id]: the low 10 bits give the keyframe count, bits 10 to 15 a signed loop
     * count, and the high 16 bits the start in cellData. Clearing frame makes getFrame rebuild
     * bounds for the new id.
     */
    public void setFrame(int id) {
        frameId = (short) id;
        frame = null;
        int info = tileSet.cellInfo[id];
        frameTotal = (char) (info & 0x003FF);
        dataOffset = (char) (info >>> 16);
        // (info << 16) >> 26 sign-extends bits 10 to 15, so a stored 0x3F becomes -1, an endless
        // animation.
        loopsLeft = (byte) ((info << 16) >> 26);
        seekKeyframe(0);
        // seekKeyframe(0) loaded keyframe 0's offset, but zeroing it here makes the first advance
        // move posX/posY by that offset as well.
        offX = 0;
        offY = 0;
    }
    
    /**
     * Jumps to keyframe key with no elapsed time. Its packed dx (bits 12 to 21) and dy (bits 2 to
     * 11) are taken as already applied, so the jump itself does not move posX/posY.
     */
    public void seekKeyframe(int key) {
        int cell = tileSet.cellData[dataOffset + key];
        int dx = (cell << 10) >> 22;
        int dy = (cell << 20) >> 22;
        subPos = 0;
        offX = (short) dx;
        offY = (short) dy;
        keyframe = (short) key;
        frameIndex = keyframe;
        prevFlag = (byte) ((tileSet.cellFlags[dataOffset + frameIndex] >> 6) & 0x03);
    }
    
    /**
     * Collapses every negative count to -1 for an endless animation.
     */
    public int getLoopsLeft() {
        return loopsLeft < 0 ? -1 : loopsLeft;
    }
    
    /**
     * Adds ms to the time in the current keyframe and steps on while that keyframe's duration is
     * used up; the duration is extras indexed by the low 6 bits of cellFlags. Returns false when
     * no animation is loaded or once the loops run out. With zero loops left, prevX/prevY still
     * catch up with posX/posY.
     */
    public boolean advance(int ms) {
        if (loopsLeft == 0) {
            prevX = posX;
            prevY = posY;
            return false;
        } 
        
        if (frameTotal == 0) {
            return false;
        }
        
        
        
        int remaining = subPos + ms;
        
        int duration;
        short selected = keyframe;
        
        while (remaining >= (duration = tileSet.extras[tileSet.cellFlags[dataOffset + keyframe] & 0x03F])) {
            remaining -= duration;
            
            if (++keyframe == frameTotal) {
                // Only a positive count is decremented. When it reaches zero, the sprite rests on
                // the last keyframe with its time fully spent and stays there.
                if (loopsLeft > 0 && --loopsLeft == 0) {
                    keyframe--;
                    remaining = duration;
                    break;
                }
                
                // On the wrap to keyframe 0, the last keyframe's offset is subtracted from
                // offX/offY, so offsets relative to the loop start keep the sprite moving onward.
                // Example: offX 30 with last dx 30 becomes 0, and keyframe 0 with dx 5 then moves
                // posX by 5.
                keyframe = 0;
                int cell = tileSet.cellData[dataOffset + (frameTotal - 1)];
                offX -= (cell << 10) >> 22;
                offY -= (cell << 20) >> 22;
            }
            
            int flag = (tileSet.cellFlags[dataOffset + keyframe] >> 6) & 0x03;
            
            // A keyframe with lower priority than one already shown since the last paint is timed
            // but not shown. A priority-3 keyframe stops the stepping even if time is left over.
            if (prevFlag > flag) {
                continue;
            }
            
            prevFlag = (byte) flag;
            selected = keyframe;
            
            if (flag == 3) {
                break;
            }
        }
        
        int cell = tileSet.cellData[dataOffset + keyframe];
        int dx = (cell << 10) >> 22;
        int dy = (cell << 20) >> 22;
        
        // The cell's low two bits turn on tweening toward the next keyframe. Tweening is skipped
        // once finished, and on the last keyframe of the final loop, where no next keyframe
        // follows.
        if ((cell & 3) > 0 && loopsLeft != 0 && (keyframe + 1 != frameTotal || loopsLeft != 1)) {
            int nextAx;
            int nextAy;
            int nextFrame;
            
            // On the last keyframe, the target is keyframe 0 of the next loop, whose offset counts
            // from this keyframe's, so dx/dy is added to it.
            if (keyframe + 1 == frameTotal) {
                nextAx = dx;
                nextAy = dy;
                nextFrame = 0;
            } else {
                nextAx = 0;
                nextAy = 0;
                nextFrame = keyframe + 1;
            }
            
            cell = tileSet.cellData[dataOffset + nextFrame];
            int nextDx = nextAx + ((cell << 10) >> 22);
            int nextDy = nextAy + ((cell << 20) >> 22);
            // Progress is remaining/duration in 12-bit fixed point. Example: remaining 50 of
            // duration 100 gives 2048, so dx 10 tweening toward 30 becomes 10 + (20 * 2048 >> 12)
            // = 20.
            int progress = (remaining << 12) / duration;
            dx += ((nextDx - dx)) * progress >> 12;
            dy += ((nextDy - dy)) * progress >> 12;
        }
        
        // Movement is the change of offset since the last call, mapped below through flip.
        int differenceX = dx - offX;
        int differenceY = dy - offY;
        // Leftover time in the current keyframe for the next call.
        subPos = (char) remaining;
        offX = (short) dx;
        offY = (short) dy;
        frameIndex = (short) selected;
        prevX = posX;
        prevY = posY;
        
        if (flip == 0) {
            posX += differenceX;
            posY += differenceY;
        } else if ((flip & 4) == 0) {
            posX += (flip & 2) == 0 ? differenceX : -differenceX;
            posY += (flip & 1) == 0 ? differenceY : -differenceY;
        } else {
            posX += (flip & 1) == 0 ? differenceY : -differenceY;
            posY += (flip & 2) == 0 ? differenceX : -differenceX;
        }
        
        return loopsLeft != 0;
    }
    
    /**
     * Draws the shown keyframe's group at posX/posY, then clears prevFlag so the next advance may
     * select a keyframe of any priority.
     */
    public void paint(Graphics g) {
        if (tileSet == null || frameTotal == 0) {
            return;
        }
        
        int groupId = tileSet.cellData[dataOffset + frameIndex] >>> 22;
        tileSet.paint(g, groupId, posX, posY, flip);
        prevFlag = 0;
    }
    
    /**
     * Applies dx/dy and XORs transform into flip only for this paint, then undoes both so position
     * and flip are unchanged.
     */
    public void paintAt(Graphics graphics, int dx, int dy, int transform) {
        posX += dx;
        posY += dy;
        
        flip ^= transform;
        
        paint(graphics);
        posX -= dx;
        posY -= dy;
        flip ^= transform;
    }
    
    /**
     * Bounds of the whole animation from TileMap.getFlippedFrame, fetched once after each
     * setFrame.
     */
    public SpriteFrame getFrame() {
        if (frame == null) {
            frame = tileSet.getFlippedFrame(frameId);
        }
        
        return frame;
    }
    
    public int getWidthAt(int transform) {
        return getFrame().getSpanW(transform);
    }
    
    public int getHeightAt(int transform) {
        return getFrame().getSpanH(transform);
    }
    
    /**
     * Group id held in the top 10 bits of the shown keyframe's cell.
     */
    public int getFrameId() {
        return tileSet.cellData[dataOffset + frameIndex] >>> 22;
    }
    
    public int getX() {
        return posX;
    }
    
    /**
     * Position is stored as a short, so values outside -32768..32767 wrap.
     */
    public void setX(int newX) {
        posX = (short) newX;
    }
    
    public int getY() {
        return posY;
    }
    
    public void setY(int newY) {
        posY = (short) newY;
    }
    
    public void setTileSet(TileMap tileSet) {
        this.tileSet = tileSet;
    }
    
    /**
     * Type 2 marks an animated sprite; Enemy.update looks for it.
     */
    public int getType() {
        return 2;
    }
} // end of class
