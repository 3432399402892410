package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The program's start: creates the canvas and the engine, and turns the MIDlet's states into canvas events. */
public class StarterMIDlet extends MIDlet {
    public static Bytes store;
    private GameScreen canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameScreen(this);
            store = canvas;
            new GameEngine(canvas);
            event(0);
        } else {
            event(2);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        event(1);
    }

    protected void destroyApp(boolean unconditional) {
        event(3);
    }

    private void event(int event) {
        synchronized (canvas) {
            canvas.onEvent(event);
        }
    }
}
