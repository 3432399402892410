package unnamed;

/**
 * A run of scenes 20..27: 24..27 are quick runs in mode id - 23 at difficulty 0, the others take
 * the board's challenge; 20 first shows the rules once and then remembers it did.
 */
public class Game extends Controller {
    private TextPanel intro;

    public Game(int id) {
        // Quick runs 24..27 use modes 1..4 at difficulty 0.
        super(id >= GameManager.QUICK_RUN_1 ? id - 23 : SaveData.selectedMode, id >= GameManager.QUICK_RUN_1 ? 0 : SaveData.selectedDifficulty);
        if (id == GameManager.INTRO_RUN && !SaveData.introSeen) {
            // Controller only advances in state 11, so the run waits until the rules are
            // dismissed.
            state = 0;
            intro = HelpScreen.framedText(GameEngine.messages.getString(74), GameEngine.messages.getString(87));
            intro.setPriority(30);
            addLayer(intro);
        }
    }

    public void update() {
        super.update();
        // Key 18, or pointer 0 being released, dismisses the rules. introSeen is saved, so they
        // show only once.
        if (intro != null && !paused && (GameManager.instance.isKeyTapped(18) || PointerState.released[0])) {
            SaveData.introSeen = true;
            GameEngine.saveData.saveSettings();
            intro.setShown(false);
            intro = null;
            state = 11;
            refresh();
        }
    }
}
