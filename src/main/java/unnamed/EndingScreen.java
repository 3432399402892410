package unnamed;

/**
 * The end of a run: goal met (28) or missed (29), with the points and coins it won; after about
 * 3 s the challenge board, or the main menu after a quick run.
 */
public class EndingScreen extends Screen {
    private final int id;
    private int time;

    public EndingScreen(int id) {
        this.id = id;
    }

    public void updateInfo() {
        ResourceReader strings = GameEngine.messages;
        TextPanel lines = new TextPanel();
        lines.setItemCount(3);
        // String 79 when the goal was met, 80 when it was missed.
        lines.addItemSize(strings.getString(id == GameManager.ENDING_SCREEN ? 79 : 80), 0, 60, 300, 30);
        lines.addItemSize(strings.getString(81) + " " + Controller.won, 0, 100, 300, 30);
        // The same amount is shown again: bank adds won both to stats[6] and to experience.
        lines.addItemSize(strings.getString(82) + " " + Controller.won, 0, 130, 300, 30);
        addLayer(lines);
    }

    public void update() {
        super.update();
        time += frameTime;
        // Counted in frame time. Once past 3000 ms, setScene is called on each following update.
        if (time >= 3000) {
            GameManager.instance.setScene(Controller.runScene >= GameManager.QUICK_RUN_1 ? GameManager.MENU_SCREEN : GameManager.CHALLENGE_BOARD);
        }
    }
}
