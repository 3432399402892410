/*
 * Drives the list scenes with keys and taps as a user would and checks where each item leads, what
 * the settings items save, and how far a long help text scrolls. Each step waits until the reached
 * scene is built and not paused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScenesTest {
    @Test
    public void theMoreListReachesEachSceneAndComesBack() throws Exception {
        Screen more = Phone.scene(19);
        // Element i is the scene opened after i presses of next from the first row; element 0,
        // scene 14, is reached by the tap at the end.
        int[] targets = {14, 4, 6, 30, 7, 2};
        for (int i = 1; i < targets.length; i++) {
            for (int k = 0; k < i; k++) {
                Phone.key(-3); // next
            }
            Phone.key(-5);
            int target = targets[i];
            Phone.waitFor(() -> GameManager.instance.currentScene == target && !GameManager.screen.paused);
            Phone.key(-6); // back
            Phone.waitFor(() -> GameManager.instance.currentScene == 19 && !GameManager.screen.paused);
        }
        // Coming back builds scene 19 again, so its panel is read from the new screen.
        more = GameManager.screen;
        TextPanel list = ((PauseScreen) more).panel;
        // Ten pixels right of and two below the panel's text origin lies in the first row.
        Phone.tap(list.textX + 10, list.textY + 2); // the first row
        Phone.waitFor(() -> GameManager.instance.currentScene == 14);
    }

    @Test
    public void theSoundSwitchAndTheResetAreSaved() throws Exception {
        Phone.scene(4);
        boolean sound = SaveData.soundOn;
        Phone.key(-5);
        // Saving progress and reloading settings shows that the sound switch was written to the
        // store.
        synchronized (Phone.canvas) {
            SaveData.experience = 1234;
            GameEngine.saveData.saveProgress();
            GameEngine.saveData.loadSettings();
            assertEquals(!sound, SaveData.soundOn);
        }
        Phone.key(-3);
        Phone.key(-5); // reset progress
        synchronized (Phone.canvas) {
            SaveData.experience = 99;
            // After the reset, progress reloads as 0 though 1234 was saved, and sound reads back
            // off.
            GameEngine.saveData.loadProgress();
            GameEngine.saveData.loadSettings();
            assertEquals(0, SaveData.experience);
            assertEquals(false, SaveData.soundOn);
        }
    }

    @Test
    public void aLongHelpTextScrollsToItsEndAndNoFurther() throws Exception {
        HelpScreen help = (HelpScreen) Phone.scene(6);
        int lines = (Integer) Phone.field(help.panel, "lineCount");
        int visible = (Integer) Phone.field(help.panel, "visibleLines");
        assertTrue(lines > visible);
        // More presses than needed, to show the scroll stops: with 30 lines and 10 visible it ends
        // at 20.
        for (int i = 0; i < lines; i++) {
            Phone.key(-3); // down
        }
        assertEquals(lines - visible, Phone.field(help.panel, "scrollOffset"));
        Phone.key(-4); // up
        assertEquals(lines - visible - 1, Phone.field(help.panel, "scrollOffset"));
    }
}
