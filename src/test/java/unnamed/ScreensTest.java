/*
 * Checks the menu, board, experience and shop screens through keys, taps and the record store.
 * Taps go to overlay rectangles read from the screen itself, so they follow its layout. Where a
 * value is saved, settings or progress are reset in memory before being reloaded, so the checks
 * see only what the store holds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreensTest {
    @Test
    public void theMainMenuMovesAndOpensAnItem() throws Exception {
        Phone.scene(3);
        // The main menu opens on its first item.
        assertEquals(0, MenuScreen.menuIndex);
        Phone.key(-3); // next
        assertEquals(1, MenuScreen.menuIndex);
        assertEquals("Time run", ((String[]) Phone.field(MenuScreen.sharedPanel, "items"))[2]);
        // Overlay rectangle 4 is the back arrow; a tap inside it moves the selection back to 0.
        int[] previous = MenuScreen.overlay.getRect(4, 0);
        Phone.tap(previous[0] + 2, previous[1] + 2);
        assertEquals(0, MenuScreen.menuIndex);
        Phone.key(-5); // select
        Phone.waitFor(() -> GameManager.instance.currentScene == 24);
    }

    @Test
    public void theBoardShowsTheSelectedGoalAndSavesTheConfirmedChallenge() throws Exception {
        SaveData.introSeen = false;
        GameScreen2 board = (GameScreen2) Phone.scene(14);
        // Rectangle 7 of the board selects entry 2 when tapped.
        int[] icon = board.board.getRect(7, 0);
        Phone.tap(icon[0] + 1, icon[1] + 1);
        assertEquals(2, board.selectedIndex);
        synchronized (Phone.canvas) {
            // Entry 3 gets mode 1 and difficulty 2 before it is selected, so the info panel and
            // the saved settings show them.
            board.modes[3] = 1;
            board.difficulties[3] = 2;
        }
        Phone.key(-3); // next
        assertEquals(3, board.selectedIndex);
        // The count is integer arithmetic, (6·level)/2 first: level 3 gives 20 + 9 = 29.
        assertArrayEquals(new String[] {"Collect", (20 + 6 * SaveData.level / 2) + " pickups"}, (String[]) Phone.field(board.infoPanel, "items"));
        Phone.key(-5); // confirm
        Phone.waitFor(() -> GameManager.instance.currentScene == 20);
        synchronized (Phone.canvas) {
            // Settings are reset before reloading so the mode and difficulty can only come from
            // the store.
            SaveData.resetSettings();
            GameEngine.saveData.loadSettings();
            assertArrayEquals(new int[] {1, 2}, new int[] {SaveData.selectedMode, SaveData.selectedDifficulty});
        }
    }

    @Test
    public void experienceRaisesAStatForEachThousandAndIsSaved() throws Exception {
        GameScreen2 board = (GameScreen2) Phone.scene(14);
        synchronized (Phone.canvas) {
            // From reset progress, 2500 experience ends with each of the three stats and the level
            // at 1 and 500 left, as read back after a second reset.
            SaveData.resetProgress();
            SaveData.experience = 2500;
            board.applyExperience();
            SaveData.resetProgress();
            GameEngine.saveData.loadProgress();
            assertArrayEquals(new int[] {1, 1, 1, 1, 500},
                    new int[] {SaveData.firstStat, SaveData.secondStat, SaveData.thirdStat, SaveData.level, SaveData.experience});
        }
    }

    @Test
    public void theShopBuysWhatItCanAffordAndRefusesTheRest() throws Exception {
        Phone.scene(15);
        // 1000 coins; the first buy costs 350, leaving 650.
        SaveData.stats[6] = 1000;
        int level = SaveData.upgradeLevels[1];
        Phone.key(-5); // buy the selected upgrade
        synchronized (Phone.canvas) {
            GameEngine.saveData.loadScores();
            assertEquals(650, SaveData.stats[6]);
            assertEquals(level + 1, SaveData.upgradeLevels[1]);
            // No coins left, so the next buy shows the popup and leaves the level unchanged.
            SaveData.stats[6] = 0;
        }
        assertTrue(UpgradeMenu.popupPanel.isHidden());
        Phone.key(-5);
        assertFalse(UpgradeMenu.popupPanel.isHidden());
        assertEquals(level + 1, SaveData.upgradeLevels[1]);
        Phone.key(-7); // ok
        assertTrue(UpgradeMenu.popupPanel.isHidden());
        synchronized (Phone.canvas) {
            Phone.canvas.keyPressed(-7); // upgrades / stats
        }
        // Holding the key for four frames switches the mode only once.
        for (int i = 0; i < 4; i++) { // one switch however long the key stays down
            Phone.frames(1);
            assertEquals(1, UpgradeMenu.mode);
        }
        synchronized (Phone.canvas) {
            Phone.canvas.keyReleased(-7);
        }
    }
}
