/*
 * Plays challenge runs of scene 9 on the emulated phone and checks the run rules: ground
 * recycling, movement, pickup scoring, winning, losing and resuming after a pause. Each test sets
 * statics of GameCore, Controller and SaveData under the canvas lock, then advances with
 * Phone.frames, one canvas.tick per frame, or waits for the MIDlet's own loop. startRun builds
 * each run from fixed settings, so the checks do not depend on what an earlier test left behind.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RunTest {
    // a fresh run of the board's challenge (scene 9) in that mode at difficulty 0
    private static void startRun(int mode) throws Exception {
        // Passing through scene 3 leaves any run an earlier test left open, so that opening scene
        // 9 builds a new run from the settings set below.
        Phone.scene(3);
        synchronized (Phone.canvas) {
            Controller.state = 0;
            SaveData.introSeen = true;
            SaveData.selectedMode = mode;
            SaveData.selectedDifficulty = 0;
        }
        Phone.scene(9);
    }

    private static int[] scores() {
        // A copy, so a snapshot keeps its values while the run goes on.
        return GameCore.player.scores.clone();
    }

    @Test
    public void theGroundRecyclesATileAndTheObjectsOnItAsThePlayerPassesABound() throws Exception {
        startRun(0);
        ScrollWindow ground = GameCore.scrollWindow;
        int step = ground.stepSize;
        int upper = ground.upperBound;
        // The leftmost tile, found to be the one whose object moves with it.
        int tile = ground.findMinSlot();
        int object;
        synchronized (Phone.canvas) {
            object = 0;
            // Finds the spawned object that sits on that tile.
            while (GameCore.spawner.getX(object) != ground.getX(tile)) {
                object++;
            }
            // One past the bound, so the next frame must recycle.
            GameCore.player.x = upper + 1;
        }
        Phone.frames(1);
        assertEquals(upper + step, ground.upperBound);
        // With bound U, the bound becomes U + step and the leftmost tile jumps to U + 2·step,
        // ahead of all others.
        assertEquals(upper + 2 * step, ground.getX(tile));
        assertEquals(upper + 2 * step, GameCore.spawner.getX(object));
    }

    @Test
    public void thePlayerMovesOnEveryFrameThatAnArrowIsDown() throws Exception {
        startRun(0);
        synchronized (Phone.canvas) {
            Phone.canvas.keyPressed(-3); // left: forward
        }
        for (int i = 0; i < 4; i++) {
            synchronized (Phone.canvas) {
                int x = GameCore.player.x;
                Phone.canvas.tick();
                // Four pixels on each frame while the key is down, not only on the first.
                assertEquals(x + 4, GameCore.player.x);
            }
        }
        synchronized (Phone.canvas) {
            Phone.canvas.keyReleased(-3);
            // One tick lets the release take effect before the unchanged position is measured.
            Phone.canvas.tick();
            int x = GameCore.player.x;
            Phone.canvas.tick();
            assertEquals(x, GameCore.player.x);
        }
    }

    @Test
    public void aPickupInRangeScoresItsPointsOnceAndOneOutOfRangeDoesNot() throws Exception {
        startRun(0);
        synchronized (Phone.canvas) {
            // A pickup 60 pixels ahead is out of range and must score nothing.
            Controller.enemy.activate(1, GameCore.player.x + 60);
        }
        Phone.frames(3);
        assertArrayEquals(new int[6], scores());
        synchronized (Phone.canvas) {
            Controller.enemy.activate(1, GameCore.player.x);
        }
        Phone.frames(3);
        // One pickup at the player's own position adds these six values once, though it stays
        // there for three frames.
        assertArrayEquals(new int[] {0, 5, 4, 3, 2, 1}, scores());
        assertEquals(1, Controller.counters[4]);
        assertEquals(1, Controller.counters[5]);
    }

    @Test
    public void aRunThatReachesItsGoalEndsWonAndBanksItsPoints() throws Exception {
        startRun(1); // pickups
        int coins = SaveData.stats[6];
        int experience = SaveData.experience;
        int stat = SaveData.stats[1];
        // A pickup is put at the player every two frames until the run ends and leaves scene 9.
        while (GameManager.instance.currentScene == 9) {
            synchronized (Phone.canvas) {
                Controller.enemy.activate(1, GameCore.player.x);
            }
            Phone.frames(2);
        }
        assertEquals(28, GameManager.instance.currentScene);
        assertTrue(Controller.counters[4] >= Controller.goals[1]);
        // Each counted pickup is worth 15: 20 pickups give 300.
        int won = 15 * Controller.counters[4];
        assertEquals(won, Controller.won);
        synchronized (Phone.canvas) {
            // Reloading from the record store proves coins, experience and stat 1 were saved, not
            // only changed in memory.
            GameEngine.saveData.loadScores();
            GameEngine.saveData.loadProgress();
            assertArrayEquals(new int[] {coins + won, experience + won, stat + 5 * Controller.counters[4]},
                    new int[] {SaveData.stats[6], SaveData.experience, SaveData.stats[1]});
        }
    }

    @Test
    public void aRunOutOfTimeEndsLost() throws Exception {
        startRun(1);
        synchronized (Phone.canvas) {
            // One step short of the time limit; the MIDlet's own loop then crosses it and opens
            // scene 29.
            Controller.elapsed = Controller.goals[3] - 1;
        }
        Phone.waitFor(() -> GameManager.instance.currentScene == 29);
    }

    @Test
    public void aPausedRunContinuesWhereItStopped() throws Exception {
        startRun(0);
        synchronized (Phone.canvas) {
            // Moves the player and scores once, so the resumed run can be told apart from a fresh
            // one.
            GameCore.player.x += 33;
            Controller.enemy.activate(1, GameCore.player.x);
        }
        Phone.frames(2);
        int x = GameCore.player.x;
        int[] scores = scores();
        Phone.key(-6); // back
        Phone.waitFor(() -> GameManager.instance.currentScene == 18 && !GameManager.screen.paused);
        assertEquals(12, Controller.state);
        Phone.key(-5); // continue
        Phone.waitFor(() -> GameManager.instance.currentScene == 9 && Controller.state == 11);
        StarterMIDlet midlet = (StarterMIDlet) MIDletBridge.getCurrentMIDlet();
        // Pausing the MIDlet while a run is played opens the pause scene 18 at once.
        midlet.pauseApp();
        assertEquals(18, GameManager.instance.currentScene);
        // On an existing canvas startApp only sends the resume event; the run waits for continue.
        midlet.startApp();
        Phone.waitFor(() -> !GameManager.screen.paused);
        Phone.key(-5); // continue
        Phone.waitFor(() -> GameManager.instance.currentScene == 9 && !GameManager.screen.paused);
        // Neither pause reset the position or the scores.
        assertEquals(x, GameCore.player.x);
        assertArrayEquals(scores, scores());
    }
}
