package unnamed;

/**
 * A list to choose from with 14/17 and 18 or a tap: 19 (more) leads to the challenges, options,
 * help, rules, statistics and mentor, back to the main menu; 18 (the run's pause) continues the
 * run, opens help or quits it (banked, game over), back continues.
 */
public class PauseScreen extends HelpScreen {
    protected int[] labels;
    protected int[] targets;
    protected int selected;

    public PauseScreen(int id) {
        super(id);
        if (id == GameManager.MORE_MENU) {
            labels = new int[] {71, 72, 73, 74, 75, 76};
            // Parallel arrays: label i leads to target i, so both must have the same length.
            targets = new int[] {GameManager.CHALLENGE_BOARD, GameManager.OPTIONS_SCREEN, GameManager.HELP_SCREEN,
                GameManager.RULES_SCREEN, GameManager.STATISTIC_SCREEN, GameManager.MENTOR_SCREEN};
        } else {
            labels = new int[] {77, 73, 78};
            // Continue returns to the run's scene, which was left in state 12 and resumes.
            targets = new int[] {Controller.runScene, GameManager.HELP_SCREEN, GameManager.GAMEOVER_SCREEN};
        }
    }

    protected String title() {
        // String 61 for more, 96 for the pause, and 72 otherwise, as for options.
        return GameEngine.messages.getString(id == GameManager.MORE_MENU ? 61 : id == GameManager.PAUSE ? 96 : 72);
    }

    // one line a choice, the selected one marked
    protected String text() {
        StringBuffer lines = new StringBuffer();
        for (int i = 0; i < labels.length; i++) {
            lines.append(i == selected ? "> " : "  ").append(GameEngine.messages.getString(labels[i])).append('\n');
        }
        return lines.toString();
    }

    public void handleInput() {
        GameManager game = GameManager.instance;
        int step = game.isKeyTapped(14) ? -1 : game.isKeyTapped(17) ? 1 : 0;
        if (step != 0) {
            // Adding labels.length keeps the sum non-negative, so up from row 0 wraps to the last
            // row.
            selected = (selected + step + labels.length) % labels.length;
            panel.setText(text());
        } else if (game.isKeyTapped(18)) {
            choose(selected);
        } else if (game.isKeyTapped(12)) {
            back();
        } else if (tapped()) {
            // Rows are counted in font lines from textY: with textY 40 and a font height of 9, y
            // 60 is row 2. A tap above textY also truncates to row 0, hence the textY check below.
            int row = (rect[1] - panel.textY) / GameEngine.font.getHeight();
            // The back button is tested before the rows.
            if (buttons.hitTest(0, 0, rect)) {
                back();
            } else if (rect[1] >= panel.textY && row < labels.length && rect[0] >= panel.textX && rect[0] < panel.textX + panel.textW) {
                choose(row);
            }
        }
    }

    protected void choose(int i) {
        if (targets[i] == GameManager.GAMEOVER_SCREEN) {
            // Quitting banks the run first, so its scores are saved and state returns to 0.
            Controller.bank();
        }
        GameManager.instance.setScene((short) targets[i]);
    }

    protected void back() {
        GameManager.instance.setScene((short) (id == GameManager.MORE_MENU ? GameManager.MENU_SCREEN : Controller.runScene));
    }
}
