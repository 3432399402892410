/*
 * Starts the MIDlet and checks the splash, key and pointer input, the settings record, and leaving
 * from the main menu. Name order fixes the run order: the a_ test must see the splash before
 * loading ends, and the z_ test ends the MIDlet, so it comes last.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void a_theMidletShowsTheSplashThenLoadsTheMainMenu() throws Exception {
        Phone.start();
        // Scene 0, the splash, is current right after start.
        assertEquals(0, GameManager.instance.currentScene);
        assertEquals("Starting...", GameEngine.messages.getString(42));
        Phone.waitFor(() -> GameManager.instance.currentScene == 3);
        // The main menu was reached from scene 1.
        assertEquals(1, GameManager.instance.previousScene);
    }

    @Test
    public void rawKeyCodesReachTheGamesKeyIndexes() throws Exception {
        Phone.start();
        GameScreen canvas = Phone.canvas;
        int[] codes = {'0', '9', '*', '#', -1, -5, -6, -7};
        // The game's key index for each raw code at the same position.
        int[] indexes = {16, 25, 10, 3, 30, 34, 27, 29};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(indexes[i], canvas.keyIndex(codes[i]));
        }
        synchronized (canvas) {
            canvas.keyPressed(-3); // left: tapped and held give the same action
            // beginFrame samples the keys; in that frame a held left counts as both tapped and
            // held for index 17.
            canvas.beginFrame();
            assertTrue(GameManager.instance.isKeyTapped(17));
            assertTrue(GameManager.instance.isKeyHeld(17));
            canvas.keyReleased(-3);
            canvas.beginFrame();
            assertFalse(GameManager.instance.isKeyTapped(17));
            assertFalse(GameManager.instance.isKeyHeld(17));
        }
    }

    @Test
    public void aTapArrivesInPointerStateAsAFieldPoint() throws Exception {
        Phone.start();
        GameScreen canvas = Phone.canvas;
        synchronized (canvas) {
            // Canvas point (140, 200) past the view offset: getCurY gives 200 and getMirroredX
            // gives 240 - 140 = 100.
            canvas.pointerPressed(240 - 100 + canvas.getViewX(), 200 + canvas.getViewY());
            canvas.pointerReleased(240 - 100 + canvas.getViewX(), 200 + canvas.getViewY());
            GameManager.pointer.update();
            assertTrue(PointerState.released[0]);
            assertEquals(200, GameManager.pointer.getCurY(0));
            assertEquals(100, GameManager.pointer.getMirroredX(0));
            // A press outside the play area does not set the pressed flag.
            canvas.pointerPressed(-5, -5); // outside the play area
            GameManager.pointer.update();
            assertFalse(PointerState.pressed[0]);
        }
    }

    @Test
    public void settingsRoundTripThroughTheRecordStore() throws Exception {
        Phone.start();
        synchronized (Phone.canvas) {
            SaveData.selectedMode = 3;
            // -70000 lies outside 16 bits, so the round trip shows that the full int is stored.
            SaveData.selectedDifficulty = -70000;
            SaveData.introSeen = true;
            SaveData.soundOn = false;
            GameEngine.saveData.saveSettings();
            // Resetting first means the loaded values can only come from the store.
            SaveData.resetSettings();
            GameEngine.saveData.loadSettings();
            assertArrayEquals(new int[] {3, -70000}, new int[] {SaveData.selectedMode, SaveData.selectedDifficulty});
            assertTrue(SaveData.introSeen);
            assertFalse(SaveData.soundOn);
        }
    }

    @Test
    public void z_backFromTheMainMenuEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.waitFor(() -> GameManager.instance.currentScene == 3 && !GameManager.screen.paused);
        GameScreen canvas = Phone.canvas;
        synchronized (canvas) {
            // Back on the main menu ends the MIDlet, which then clears GameEngine.canvas and
            // GameEngine.manager.
            canvas.keyPressed(-6);
            canvas.keyReleased(-6);
        }
        Phone.waitFor(() -> GameEngine.canvas == null);
        assertEquals(null, GameEngine.manager);
    }
}
