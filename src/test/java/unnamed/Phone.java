package unnamed;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless host (once a JVM) and drives it as a user would. */
class Phone {
    /**
     * Static and set once, so every test in the JVM shares one running MIDlet and whatever state
     * earlier tests left in it.
     */
    static GameScreen canvas;

    static void start() throws Exception {
        if (canvas == null) {
            // The MIDlet is loaded through the system class loader so that the game statics the
            // tests read are the same ones the running MIDlet uses.
            Headless.main(new String[] {"--usesystemclassloader", "unnamed.StarterMIDlet"});
            waitFor(() -> GameManager.instance != null);
            canvas = (GameScreen) AppCanvas.instance;
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms and fails after 10 s. The condition runs without the canvas lock, and
        // nothing here ticks, so only the game's own loop can make it true.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    // opens a scene as the game does, and waits until it is built
    static Screen scene(int id) throws Exception {
        start();
        // Game state is touched only while holding the canvas monitor, as frames() does, so a
        // change never lands in the middle of a tick.
        synchronized (canvas) {
            GameManager.instance.setScene((short) id);
        }
        waitFor(() -> GameManager.instance.currentScene == id && !GameManager.screen.paused);
        return GameManager.screen;
    }

    // a key press as the device sends it: down for several frames, then up
    static void key(int keyCode) throws Exception {
        synchronized (canvas) {
            canvas.keyPressed(keyCode);
        }
        frames(4);
        synchronized (canvas) {
            canvas.keyReleased(keyCode);
        }
        frames(2);
    }

    // a tap at a point of the logical field (drawn rotated: canvas x = 240 - y, canvas y = x)
    static void tap(int x, int y) throws Exception {
        synchronized (canvas) {
            // A logical point (100, 200) becomes canvas point (140 + viewX, 200 + viewY).
            canvas.pointerPressed(240 - y + canvas.getViewX(), x + canvas.getViewY());
            canvas.pointerReleased(240 - y + canvas.getViewX(), x + canvas.getViewY());
        }
        frames(3);
    }

    // a private field of the first commit's classes that nothing reads out (TextPanel's texts and scroll)
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            synchronized (canvas) {
                canvas.tick();
            }
        }
    }
}
