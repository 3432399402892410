/*
 * Sends canvas lifecycle events and frame callbacks to the shared GameEngine. Event 0 sets a 40
 * frame delay, 1 pauses, 2 resumes with a forced redraw, 4 forces a redraw, 5 forwards input, and
 * 3 closes sound and destroys the engine. Once closing is set, tick and draw stop calling into the
 * engine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends AppCanvas {
   private boolean closing;
   private boolean ready;

   public GameScreen(MIDlet midlet) {
      super(midlet);
   }

   public void onEvent(int event) {
      if (event == 0) {
         this.setFrameDelay(40);
         closing = false;
         ready = true;
      } else if (event == 1) {
         GameEngine.instance.pause();
      } else if (event == 2) {
         GameEngine.needsRedraw = true;
         GameEngine.instance.resume();
      } else if (event == 5) {
         GameEngine.instance.handleInput();
      } else if (event == 4) {
         GameEngine.needsRedraw = true;
      } else if (event == 3) {
         closing = true;
         GameEngine.instance.closeSound();
         GameEngine.destroy();
      }

      // Every event, shutdown included, also reaches the base class after the engine has handled
      // it.
      super.onEvent(event);
   }

   public void tick() {
      if (!closing) {
         ready = true;
         this.beginFrame();
         GameEngine.instance.update();
      }
   }

   public void draw(Graphics graphics) {
      if (!closing) {
         ready = true;
         GameEngine.instance.paint(graphics);
      }
   }
}
