package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The scene base. A scene builds its layers in stages, one step a frame: the layer hook
 * (updateBoard) counts `stage` down to 0, then the panel hook (updateInfo) counts `infoStage`
 * down to 0, then onShow(); the scene is `paused` until then. Its layers are updated every frame
 * and drawn in rising priority, then the scene's own paint(g).
 */
public abstract class Screen extends Entity {
    public int[] rect = new int[4];
    public int stage;
    public int infoStage;
    public boolean paused = true;
    public boolean initialized;
    public int frameTime;
    private long lastFrame;
    private boolean boardBuilt;
    private final Vector layers = new Vector();

    public void addLayer(Entity layer) {
        int i = layers.size();
        while (i > 0 && ((Entity) layers.elementAt(i - 1)).getPriority() > layer.getPriority()) {
            i--;
        }
        layers.insertElementAt(layer, i);
    }

    public void updateBoard() {
    }

    public void updateInfo() {
    }

    public void onShow() {
    }

    public void handleInput() {
    }

    public void paint(Graphics g) {
    }

    public void update() {
        long now = System.currentTimeMillis();
        frameTime = lastFrame == 0 ? 0 : (int) (now - lastFrame);
        lastFrame = now;
        if (paused) {
            if (!boardBuilt) {
                updateBoard();
                boardBuilt = stage == 0;
            } else {
                updateInfo();
                if (infoStage == 0) {
                    paused = false;
                    onShow();
                }
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            ((Entity) layers.elementAt(i)).update();
        }
    }

    public void render(Graphics g) {
        for (int i = 0; i < layers.size(); i++) {
            Entity layer = (Entity) layers.elementAt(i);
            if (!layer.isHidden()) {
                layer.render(g);
            }
        }
        paint(g);
    }

    public void release() {
        for (int i = 0; i < layers.size(); i++) {
            ((Entity) layers.elementAt(i)).onExit();
        }
        layers.removeAllElements();
    }

    public void init() {
        initialized = true;
    }

    public void refresh() {
        GameEngine.needsRedraw = true;
    }

    public void onEnter() {
    }

    public void onExit() {
        release();
    }
}
