package unnamed;

/**
 * The world layer of a run: the run's shared context (statics) and a camera that keeps the
 * player at the centre of the field.
 */
public class GameCore extends Overlay {
    public static FastRandom random;
    public static int baseY;
    public static Player player;
    public static Controller controller;
    public static SpawnScreen spawner;
    public static ScrollWindow scrollWindow;
    public int x;
    public int[] hitFlags = new int[1];
    private boolean done;

    // adds a layer to the running scene
    public static void register(Entity layer) {
        controller.addLayer(layer);
    }

    public boolean isDone() {
        return done;
    }

    public void onComplete() {
        done = true;
    }

    // a ground tile and the objects standing on it share their x
    public int getSpriteGroup(int i) {
        return getX(i);
    }

    // the rebake: a full redraw, so moving sprites leave no trail
    public void refresh() {
        GameEngine.needsRedraw = true;
    }

    protected int viewX() {
        return player.x - 150;
    }
}
