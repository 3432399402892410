/*
 * An attack with one sprite. Once started, it takes a kind: kind 6 for type 1, or otherwise a
 * random kind from 1 to 5 that is also shown as the sprite frame. While the game is in state 11 it
 * advances its animation, and when a hit lands within the player's horizontal span it adds score
 * increments that depend on the kind. It then commits through the controller and deactivates
 * itself. update does nothing until start has set active, and halfWidth is static, so every
 * instance shares it.
 */
package unnamed;

public class Attack extends Wave {
   public static int halfWidth;
   public int roll;
   public int attackKind;
   public boolean active = false;

   public Attack() {
      this.setCapacity(1);
      this.addSprite(8201, 8194, 0, 0, 0);
   }

   public void start(int type, int x) {
      active = true;
      this.x = x;
      attackKind = 0;
      switch(type) {
      case 1:
         this.setFrame(0, 6);
         this.setPosition(0, this.x, baseY);
         attackKind = 6;
         break;
      default:
         rollAttack();
      }

      // Recomputed on every start from the player's current width, so the hit span follows the
      // last started attack.
      halfWidth = player.width / 2;
      refresh();
   }

   public void rollAttack() {
      // nextInt(100) % 5 yields 0..4, so the frame and kind are 1..5; for example 73 gives 3,
      // which becomes frame 4 and kind 4.
      roll = random.nextInt(100);
      roll %= 5;
      this.setFrame(0, roll + 1);
      this.setPosition(0, this.x,  baseY);
      attackKind = roll + 1;
   }

   public void resolveHit() {
      // Inclusive at both ends: with x = 100 and halfWidth = 8, any player.x from 92 to 108 counts
      // as a hit.
      if (player.x >= x - halfWidth && player.x <= x + halfWidth) {
         Game.counters[4]++;
         switch(attackKind) {
         case 1: {
            player.scores[1] += 10;
            break;
         }
         case 2: {
            player.scores[2] += 8;
            break;
         }
         case 3: {
            player.scores[3] += 6;
            break;
         }
         case 4: {
            player.scores[4] += 4;
            break;
         }
         case 5: {
            player.scores[5] += 2;
            break;
         }
         // Kind 6 spreads smaller amounts over all five score slots, 15 points in total, instead
         // of raising one slot.
         case 6: {
            player.scores[1] += 5;
            player.scores[2] += 4;
            player.scores[3] += 3;
            player.scores[4] += 2;
            player.scores[5] += 1;
         }
         }

         // Clearing the frame and active after scoring keeps a later update from scoring the same
         // attack again; the controller advances only in controller states 2 and 6.
         controller.commit();
         this.setFrame(0, 0);
         active = false;
         if (Controller.state == 2 || Controller.state == 6) {
            controller.advance();
         }
      }

   }

   public void update() {
      if (!this.isHidden() && active) {
         if (Game.state == 11) {
            refresh();

            for(int i = 0; i < count; ++i) {
               if (sprites[i] != null && sprites[i].getType() == 2) {
                  sprites[i].advance(GameManager.screen.frameTime);
                  // A set hitFlags[0] changes nothing unless the player is in range, so the attack
                  // stays active and can still score on a later update.
                  if (hitFlags[0] != 0) {
                     resolveHit();
                  }

                  // When the animation's loops run out, the attack ends without scoring.
                  if (sprites[i].getLoopsLeft() == 0) {
                     active = false;
                     this.setFrame(0, 0);
                  }
               }
            }

         }
      }
   }
}
