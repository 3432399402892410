package unnamed;

/** Options (4): the sound switch (saved, drives the canvas's audio) and reset progress; back to the scene it came from. */
public class OptionsScreen extends PauseScreen {
    public OptionsScreen() {
        super(GameManager.OPTIONS_SCREEN);
    }

    protected String text() {
        // Rebuilt on every call, so label 0 follows the sound switch after a toggle.
        labels = new int[] {SaveData.soundOn ? 83 : 84, 85};
        return super.text();
    }

    protected void choose(int i) {
        if (i == 0) {
            SaveData.soundOn = !SaveData.soundOn;
            GameEngine.saveData.saveSettings();
            // Applies the new switch to audioEnabled straight away.
            canvas.poll(false);
        } else {
            GameEngine.saveData.resetAll();
        }
        // Redrawn after both choices; the selection mark stays where it was.
        panel.setText(text());
    }

    protected void back() {
        GameManager.instance.setScene(returnScene);
    }
}
