/*
 * Runs the game on one background thread that onEvent starts and drops. run ticks, repaints and
 * steps the sound player once per frame delay. paint draws under the same lock as tick, so a draw
 * never sees a half-done update. Key callbacks feed the key state in Bytes, and pointer callbacks
 * queue events in PointerEvents.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game canvas: a frame loop that calls tick() every frame delay and draw(g) from paint,
 * MIDlet and device events as onEvent codes (0 start, 1 pause, 2 resume, 3 stop, 4 size changed,
 * 5 a key went down), raw key codes turned into key indexes, and pointer events handed to PointerEvents.
 */
public abstract class AppCanvas extends Bytes implements Runnable {
    /**
     * Set by the most recently built canvas, so static code such as LoadingScreen can reach it to
     * end the MIDlet.
     */
    public static AppCanvas instance;
    private final MIDlet midlet;
    private Thread loop;
    /**
     * Target frame length in milliseconds; 40 gives about 25 frames a second.
     */
    private int frameDelay = 40;

    public AppCanvas(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
        setFullScreenMode(true);
        PointerEvents.initArrays();
    }

    public abstract void tick();

    public abstract void draw(Graphics g);

    public void setFrameDelay(int delay) {
        frameDelay = delay;
    }

    public void onEvent(int event) {
        if (event == 0) {
            tick(); // the first frame before the first paint
        }
        // Start and resume each create a fresh thread. Pause and stop only null the field, and the
        // running thread exits at its next loop check.
        if (event == 0 || event == 2) {
            loop = new Thread(this);
            loop.start();
        } else if (event == 1) {
            loop = null;
        } else if (event == 3) {
            loop = null;
            midlet.notifyDestroyed();
        }
    }

    public void run() {
        Thread self = Thread.currentThread();
        // The thread runs only while it is still the current loop, so an old thread left over
        // after a pause and resume ends by itself.
        while (loop == self) {
            long start = System.currentTimeMillis();
            // Holds the same monitor as paint, so tick and draw never overlap.
            synchronized (this) {
                tick();
            }
            repaint();
            // Blocks until paint has finished, so the next tick cannot start before this frame is
            // drawn.
            serviceRepaints();
            if (soundPlayer != null) {
                soundPlayer.run();
            }
            try {
                // Sleeps out the rest of the frame: 15 ms of work with a 40 ms delay sleeps 25 ms.
                // Work of 50 ms still sleeps 1 ms.
                Thread.sleep(Math.max(1, frameDelay - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        draw(g);
    }

    // '0'..'9' -> 16..25, '*' -> 10, '#' -> 3; -1..-5 (up, down, left, right, fire) -> 30..34;
    // soft keys -6 -> 27, -7 -> 29; other devices' game actions UP/LEFT/RIGHT/DOWN/FIRE -> 1/2/5/6/8
    public int keyIndex(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            return keyCode - 32;
        }
        if (keyCode <= -1 && keyCode >= -5) {
            return 29 - keyCode;
        }
        if (keyCode == -6 || keyCode == -7) {
            return keyCode == -6 ? 27 : 29;
        }
        try {
            // getGameAction throws IllegalArgumentException for a code the device does not know,
            // which the catch maps to -1.
            int action = getGameAction(keyCode);
            return action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE ? action : -1;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    protected void keyPressed(int keyCode) {
        int key = keyIndex(keyCode);
        if (key >= 0) {
            // The key is recorded before event 5 fires, so a handler of that event already sees it
            // as pressed.
            pressKey((byte) key);
            onEvent(5);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = keyIndex(keyCode);
        if (key >= 0) {
            releaseKey((byte) key);
        }
    }

    protected void pointerPressed(int x, int y) {
        // Pointer 0 with type 1 press, 2 drag and 3 release, stamped with the current time.
        PointerEvents.onPointerEvent((byte) 0, x, y, (byte) 1, System.currentTimeMillis());
    }

    protected void pointerDragged(int x, int y) {
        PointerEvents.onPointerEvent((byte) 0, x, y, (byte) 2, System.currentTimeMillis());
    }

    protected void pointerReleased(int x, int y) {
        PointerEvents.onPointerEvent((byte) 0, x, y, (byte) 3, System.currentTimeMillis());
    }

    protected void sizeChanged(int width, int height) {
        onEvent(4);
    }
}
