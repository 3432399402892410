package unnamed;

/** A "loading" line for a frame, then the main menu; back from the main menu (previous scene 3) ends the MIDlet. */
public class LoadingScreen extends Screen {
    private final int previous;

    public LoadingScreen(int previous) {
        this.previous = previous;
    }

    public void updateInfo() {
        TextPanel line = new TextPanel();
        line.setItemCount(1);
        line.addItemSize(GameEngine.messages.getString(70), 0, 0, 300, 240);
        addLayer(line);
    }

    public void update() {
        // paused is read before super.update, so the step below runs only after a frame that began
        // unpaused.
        boolean shown = !paused;
        super.update();
        if (shown) {
            if (previous == GameManager.MENU_SCREEN) {
                // Event 3 stops the frame loop and notifies the MIDlet that it is destroyed.
                AppCanvas.instance.onEvent(3);
            } else {
                GameManager.instance.setScene(GameManager.MENU_SCREEN);
            }
        }
    }
}
