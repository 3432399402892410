package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of animated sprites from the resource packs, placed in the logical 300 x 240 field
 * and drawn rotated into the play area (canvas x = 240 - y, canvas y = x, transform 5).
 */
public class Overlay extends Entity {
    public int count;
    public AnimatedSprite[] sprites;
    private int[] animations;
    private int[] frameSlots;
    private int[] tileMapSlots;

    public void setCapacity(int capacity) {
        count = capacity;
        sprites = new AnimatedSprite[capacity];
        animations = new int[capacity];
        frameSlots = new int[capacity];
        tileMapSlots = new int[capacity];
    }

    // shows animation `animation` of anim set tileMapId, drawn with frame set framesId, at (x, y)
    public void addSprite(int framesId, int tileMapId, int animation, int x, int y) {
        int i = 0;
        // Takes the first free slot. With every slot full, the index runs past the array and
        // throws.
        while (sprites[i] != null) {
            i++;
        }
        // The two slot getters read the result of this acquire, so they must follow it directly.
        TextureCache.acquire(framesId, tileMapId);
        frameSlots[i] = TextureCache.getFrameSlot();
        tileMapSlots[i] = TextureCache.getTileMapSlot();
        sprites[i] = new AnimatedSprite();
        sprites[i].setTileSet(TextureCache.tileMaps[tileMapSlots[i]]);
        setFrame(i, animation);
        setPosition(i, x, y);
    }

    public void setPosition(int i, int x, int y) {
        sprites[i].setX(x);
        sprites[i].setY(y);
    }

    public void setFrame(int i, int animation) {
        animations[i] = animation;
        sprites[i].setFrame(animation);
    }

    public int getFrame(int i) {
        return animations[i];
    }

    public int getX(int i) {
        return sprites[i].getX();
    }

    public int getY(int i) {
        return sprites[i].getY();
    }

    public int getWidth(int i) {
        return sprites[i].getWidthAt(0);
    }

    public int getHeight(int i) {
        return sprites[i].getHeightAt(0);
    }

    // a new {x, y, w, h} of sprite i's first box of that group, in the field
    public int[] getRect(int i, int group) {
        // collectBounds writes 5 ints per box; only the first four are {x, y, w, h}.
        int[] box = new int[5];
        sprites[i].collectBounds(0, box, group);
        box[0] += sprites[i].getX();
        box[1] += sprites[i].getY();
        return box;
    }

    // whether rect {x, y, w, h} overlaps one of sprite i's boxes of that group
    public boolean hitTest(int i, int group, int[] rect) {
        // Room for 8 boxes of 5 ints each.
        int[] boxes = new int[40];
        int n = sprites[i].collectBounds(0, boxes, group);
        for (int k = 0; k < n * 5; k += 5) {
            int x = boxes[k] + sprites[i].getX();
            int y = boxes[k + 1] + sprites[i].getY();
            // Overlap on half-open ranges. A box spanning 92..108 meets a rect at x 107 but not
            // one at x 108, because 108 < 92 + 16 is false.
            if (rect[0] < x + boxes[k + 2] && x < rect[0] + rect[2] && rect[1] < y + boxes[k + 3] && y < rect[1] + rect[3]) {
                return true;
            }
        }
        return false;
    }

    // the field x shown at the left edge
    protected int viewX() {
        // render subtracts this from every sprite's canvas y.
        return 0;
    }

    public void update() {
        for (int i = 0; i < count; i++) {
            if (sprites[i] != null) {
                sprites[i].advance(GameManager.screen.frameTime);
            }
        }
    }

    public void render(Graphics g) {
        int shift = viewX();
        for (int i = 0; i < count; i++) {
            AnimatedSprite sprite = sprites[i];
            if (sprite != null) {
                sprite.paintAt(g, 240 - sprite.getY() - sprite.getX(), sprite.getX() - sprite.getY() - shift, 5);
            }
        }
    }

    public void onEnter() {
    }

    // lets the pack data go; the sprites stay drawable
    public void onExit() {
        for (int i = 0; i < count; i++) {
            // -1 marks slots already released, so a second onExit releases nothing twice.
            if (sprites[i] != null && tileMapSlots[i] != -1) {
                TextureCache.release(frameSlots[i], tileMapSlots[i]);
                frameSlots[i] = tileMapSlots[i] = -1;
            }
        }
    }
}
