package unnamed;

/** The end of a run whose goal was missed or that was quit (29): see EndingScreen. */
public class GameOverScreen extends EndingScreen {
    public GameOverScreen(int id) {
        super(id);
    }
}
