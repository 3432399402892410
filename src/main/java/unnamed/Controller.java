package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A run (scene 9, and the base of Game): starts the world of ScrollWindow, SpawnScreen and Enemy
 * or takes back the one left for the pause scene, moves the player, brings pickups ahead of it,
 * and ends at the challenge goal or at its time, banking what was won.
 */
public class Controller extends Screen {
    public static int state; // 11 running, 12 left for the pause scene, 0 no run
    public static int[] counters = new int[6]; // 4 pickups, 5 special pickups
    public static int lastKey;
    public static int runScene;
    public static int mode;
    public static int elapsed;
    public static int won;
    public static int[] goals = new int[5];
    public static Enemy enemy;
    private TextPanel status;
    private int nextPickup;

    public Controller() {
        this(SaveData.selectedMode, SaveData.selectedDifficulty);
    }

    protected Controller(int runMode, int difficulty) {
        GameCore.controller = this;
        runScene = GameManager.instance.currentScene;
        // The world left for the pause scene is still in GameCore and enemy. It is layered again
        // as it was, so the run resumes.
        if (state == 12) {
            addLayer(GameCore.scrollWindow);
            addLayer(GameCore.spawner);
            addLayer(enemy);
        } else {
            mode = runMode;
            elapsed = 0;
            // Fresh counters. computeGoals fills goals for this difficulty.
            counters = new int[6];
            GameScreen2.computeGoals(difficulty, goals);
            // The world is 0..2 for any difficulty.
            int world = difficulty % 3;
            GameCore.random = new FastRandom();
            GameCore.baseY = 180;
            GameCore.player = new Player();
            GameCore.scrollWindow = new ScrollWindow(GameCore.random, world);
            // The player starts midway between the scroll window's bounds.
            GameCore.player.x = (GameCore.scrollWindow.lowerBound + GameCore.scrollWindow.upperBound) / 2;
            GameCore.spawner = new SpawnScreen();
            GameCore.spawner.spawnWave(GameCore.random, 1, world);
            enemy = new Enemy();
            GameCore.register(enemy);
        }
        // Set for both a new and a resumed run. Game may set it back to 0 to hold the run behind
        // its rules.
        state = 11;
        status = new TextPanel();
        status.setItemCount(1);
        status.addItemSize("", 0, 0, 300, 20);
        addLayer(status);
    }

    public void update() {
        super.update();
        if (!paused && state == 11) {
            advance();
        }
    }

    // one frame of the run
    public void advance() {
        GameManager game = GameManager.instance;
        GameEngine.canvas.steady = true; // the player moves on every frame that an arrow is down
        // Only one key counts each frame: a tapped 12 first, then a held 14, then a held 17.
        lastKey = game.isKeyTapped(12) ? 12 : game.isKeyHeld(14) ? 14 : game.isKeyHeld(17) ? 17 : 0;
        // Turned off again, so other scenes see held keys only on their first frame.
        GameEngine.canvas.steady = false;
        if (lastKey == 12) {
            if (runScene >= GameManager.QUICK_RUN_1) {
                state = 0; // a quick run is left for the main menu
                game.setScene(GameManager.MENU_SCREEN);
            } else {
                // Leaving the scene calls release, which sets state 12, so the pause scene's
                // continue resumes this run.
                game.setScene(GameManager.PAUSE);
            }
            return;
        }
        // Moves 4 units each frame, not per millisecond, so speed follows the frame rate.
        GameCore.player.x += lastKey == 14 ? -4 : lastKey == 17 ? 4 : 0;
        elapsed += frameTime;
        nextPickup -= frameTime;
        // nextPickup counts down in milliseconds. A pickup comes only while the enemy is idle; it
        // is kind 1 about one time in 5, is placed 90 ahead, and the next one waits 1000 ms.
        if (nextPickup <= 0 && !enemy.active) {
            enemy.activate(GameCore.random.nextInt(5) == 0 ? 1 : 0, GameCore.player.x + 90);
            nextPickup = 1000;
        }
        showStatus();
        if (goalMet() || elapsed >= goals[3]) {
            boolean met = goalMet();
            bank();
            game.setScene(met ? GameManager.ENDING_SCREEN : GameManager.GAMEOVER_SCREEN);
        }
    }

    // a pickup was scored: counts the special kind and shows the scores
    public void commit() {
        if (enemy.attackKind == 6) {
            counters[5]++;
        }
        showStatus();
    }

    private void showStatus() {
        String goal;
        switch (mode) {
        case 1: goal = counters[4] + "/" + goals[1]; break;
        case 2: goal = points() + "/" + goals[2]; break;
        case 3: goal = clock(goals[3]); break;
        case 4: goal = counters[5] + "/" + goals[4]; break;
        default: goal = "" + points();
        }
        status.setItemText(0, GameEngine.messages.getString(49) + " " + clock(elapsed) + "  " + GameEngine.messages.getString(95) + " " + goal);
    }

    private static String clock(int ms) {
        // For example, 75500 ms gives "1:15" and 65000 ms gives "1:05".
        int seconds = ms / 1000 % 60;
        return ms / 60000 + (seconds < 10 ? ":0" : ":") + seconds;
    }

    public static int points() {
        int sum = 0;
        // Only scores 1..5 count; index 0 is left out.
        for (int k = 1; k <= 5; k++) {
            sum += GameCore.player.scores[k];
        }
        return sum;
    }

    // mode 1 pickups, 2 points, 4 special pickups; 3 and 0 (no goal) are met at the time of goal 3
    public static boolean goalMet() {
        switch (mode) {
        case 1: return counters[4] >= goals[1];
        case 2: return points() >= goals[2];
        case 4: return counters[5] >= goals[4];
        default: return elapsed >= goals[3];
        }
    }

    // banks the run and saves it: the stats won, and the points as coins and as experience
    public static void bank() {
        // EndingScreen shows this value.
        won = points();
        for (int k = 1; k <= 5; k++) {
            SaveData.stats[k] += GameCore.player.scores[k];
        }
        SaveData.stats[6] += won;
        SaveData.experience += won;
        GameEngine.saveData.saveScores();
        GameEngine.saveData.saveProgress();
        // Makes the next Controller start a new run instead of resuming.
        state = 0;
    }

    public void paint(Graphics g) {
        Player player = GameCore.player;
        if (state == 11) { // not over Game's rules text
            player.paintAt(g, 240 - GameCore.baseY - player.x, 150 - player.width / 2 - player.y, 0);
        }
    }

    // a run left while running waits for the pause scene's continue
    public void release() {
        if (state == 11) {
            state = 12;
        }
        super.release();
    }
}
