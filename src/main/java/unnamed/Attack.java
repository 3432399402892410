package unnamed;

public class Attack extends Wave {
   public static int halfWidth;
   public int randomValue;
   public int stage;
   public boolean active = false;

   public Attack() {
      this.setLayerCount(1);
      this.setup(8201, 8194, 0, 0, 0);
   }

   public void start(int type, int x) {
      active = true;
      this.x = x;
      stage = 0;
      switch(type) {
      case 1:
         this.setFrame(0, 6);
         this.setPosition(0, this.x, World.groundY);
         stage = 6;
         break;
      default:
         defaultAction();
      }

      halfWidth = Player.width / 2;
      refresh();
   }

   public void defaultAction() {
      randomValue = World.random.nextInt(100);
      randomValue = 0;
      this.setFrame(0, randomValue + 1);
      this.setPosition(0, this.x,  World.groundY);
      stage = randomValue + 1;
   }

   public void resolveHit() {
      if (World.player.x >= x - halfWidth && World.player.x <= x + halfWidth) {
         int[] counters = Game.counters;
         counters[4] = Game.counters[4] + 1;
         switch(stage) {
         case 1: {
            int[] stats = Player.stats;
            stats[1] = Player.stats[1] + 10;
            break;
         }
         case 2: {
            int[] stats = Player.stats;
            stats[2] = Player.stats[2] + 8;
            break;
         }
         case 3: {
            int[] stats = Player.stats;
            stats[3] = Player.stats[3] + 6;
            break;
         }
         case 4: {
            int[] stats = Player.stats;
            stats[4] = Player.stats[4] + 4;
            break;
         }
         case 5: {
            int[] stats = Player.stats;
            stats[5] = Player.stats[5] + 2;
            break;
         }
         case 6: {
            int[] stats = Player.stats;
            stats[1] = Player.stats[1] + 5;
            int[] stats1 = Player.stats;
            stats1[2] = Player.stats[2] + 4;
            int[] stats2 = Player.stats;
            stats2[3] = Player.stats[3] + 3;
            int[] stats3 = Player.stats;
            stats3[4] = Player.stats[4] + 2;
            int[] stats4 = Player.stats;
            stats4[5] = Player.stats[5] + 1;
         }
         }

         World.game.updateScore();
         this.setFrame(0, 0);
         active = false;
         if (World.game.mode == 2 || World.game.mode == 6) {
            World.game.advance();
         }
      }

   }

   public void update() {
      if (!this.isHidden() && active) {
         if (Game.state == 11) {
            refresh();

            for(int i = 0; i < count; ++i) {
               if (objects[i] != null && objects[i].getState() == 2) {
                  animations[i].update(GameManager.screen.frameTime);
                  if (hitFlags[0] != 0) {
                     resolveHit();
                  }

                  if (animations[i].getRemaining() == 0) {
                     active = false;
                     this.setFrame(0, 0);
                  }
               }
            }

         }
      }
   }
}
