package unnamed;

/** The splash that GameEngine.paint draws; loads the click sound, and after about 2 s goes on to loading. */
public class TitleScreen extends Screen {
    private int time;

    public TitleScreen() {
        // Sound 0 starts as soon as the title is built.
        GameEngine.instance.startSound(0);
    }

    public void update() {
        super.update();
        time += frameTime;
        // About 2000 ms of frame time, then the loading scene.
        if (time >= 2000) {
            GameManager.instance.setScene(GameManager.LOADING_SCREEN);
        }
    }
}
