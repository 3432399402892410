/*
 * Shows five randomly rolled challenge slots, each with a mode and a difficulty, lets the player
 * pick one by pointer or keys, and starts the chosen run. Construction first turns banked
 * experience into stat raises and then rolls the slots. The board, buttons and info panel layers
 * are built afterwards, one per call, by updateBoard and updateInfo as the inherited stage
 * counters step down. Each selection change goes through selectedIndex and currentMode into
 * computeGoals, updateSlotIcons and refreshInfo, so the layers must exist before any selection
 * handler runs. Confirming stores the choice in SaveData, releases the layers and switches scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScreen2 extends Screen
{
   /**
    * Background sprites occupy indices 0 to 4 in add order and the five slot icons 5 to 9, so slot
    * n is always addressed as n + 5.
    */
   public Overlay board;
   /**
    * Sprites 0 to 2 are the previous, next and confirm buttons; 3 shows the current mode and 4 the
    * selected difficulty.
    */
   public Overlay buttons;
   public TextPanel infoPanel;
   public static FastRandom random;
   /**
    * Difficulty per slot, used by computeGoals and shown as frame difficulty + 5 on button sprite
    * 4.
    */
   public int[] difficulties;
   /**
    * Filled by computeGoals for the selected slot only, and read by refreshInfo according to
    * currentMode.
    */
   public int[] goalValues;
   /**
    * Mode per slot; refreshInfo gives modes 1 to 4 their own text and shows default texts for any
    * other value.
    */
   public int[] modes;
   public static SaveData saveData;
   /**
    * Kept in 0 to 4: the previous and next handlers wrap around, and taps set it directly.
    */
   public int selectedIndex;
   public int currentMode;
   /**
    * Candidate rectangle for a slot icon. The width and height are filled only for slots that must
    * avoid an earlier icon, and are taken from icon 5.
    */
   public int[] position;
   /**
    * Rectangle from board.getRect that bounds the random icon position.
    */
   public int[] area;

   public GameScreen2()
   {
      init();
   }

   public void init()
   {
      random = new FastRandom();
      modes = new int[5];
      goalValues = new int[5];
      difficulties = new int[5];
      position = new int[4];
      area = new int[4];

      saveData = GameEngine.saveData;

      applyExperience();
      generateSlots();
   }

   // Every 1000 experience points raise one of the stats.
   public void applyExperience()
   {
      // Only whole thousands count and the remainder stays banked. With 6500 there are 6 levels:
      // the block below adds 6 / 4 = 1 to all four values and removes 4000, and the loop spends
      // the other 2 thousands, leaving 500.
      int levels = SaveData.experience / 1000;
      if(levels > 0)
      {
         if(levels >= 4)
         {
            SaveData.firstStat += levels / 4;
            SaveData.secondStat += levels / 4;
            SaveData.level += levels / 4;
            SaveData.thirdStat += levels / 4;
            SaveData.experience -= (levels / 4) * 4000;
         }

         if(levels % 4 > 0)
         {
            // Each remaining thousand goes to the first of firstStat, secondStat and thirdStat
            // that is not above level. Only when all three are above level does level rise. From
            // 2, 2, 1, 1 (first, second, level, third) the first pass raises thirdStat to 2, and
            // the second pass finds all three above level 1, so it raises level to 2.
            for(int i = 0; i < levels % 4; ++i)
            {
               if(SaveData.level >= SaveData.firstStat)
               {
                  ++SaveData.firstStat;
               }
               else if(SaveData.level >= SaveData.secondStat)
               {
                  ++SaveData.secondStat;
               }
               else if(SaveData.level >= SaveData.thirdStat)
               {
                  ++SaveData.thirdStat;
               }
               else
               {
                  ++SaveData.level;
               }

               SaveData.experience -= 1000;
            }
         }

         // Progress is written only when at least one thousand was spent.
         saveData.saveProgress();
      }

   }

   public void generateSlots()
   {
      int i;
      for(i = 0; i < 5; ++i)
      {
         modes[i] = random.nextInt(5);
      }

      // Slot 0 always gets difficulty 1, whatever the roll gives the others.
      difficulties[0] = 1;

      for(i = 1; i < 5; ++i)
      {
         difficulties[i] = random.nextInt(5);
      }

      // Selection starts at slot 0. Only the goals are computed here, because board, buttons and
      // infoPanel are still null until updateBoard and updateInfo build them.
      selectedIndex = 0;
      currentMode = modes[0];
      computeGoals();
   }

   public void computeGoals()
   {
      computeGoals(difficulties[selectedIndex], goalValues);
   }

   // the goals of a challenge of that difficulty: 1 pickups, 2 points, 3 time (ms), 4 special pickups
   public static void computeGoals(int difficulty, int[] goalValues)
   {
      // Multiplication happens before division, so with level 3 at difficulty 1, entry 1 is 15 +
      // 12 / 2 = 21 and entry 2 is 300 + 60 / 2 = 330. Difficulty 0, or any value outside 1 to 4,
      // takes the default branch, which has the smallest values.
      switch(difficulty)
      {
      case 1:
         goalValues[0] = 0;
         goalValues[1] = 15 + 4 * SaveData.level / 2;
         goalValues[2] = 300 + 20 * SaveData.level / 2;
         goalValues[3] = 90000;
         goalValues[4] = 15 + 2 * SaveData.level;
         break;
      case 2:
         goalValues[0] = 0;
         goalValues[1] = 20 + 6 * SaveData.level / 2;
         goalValues[2] = 500 + 30 * SaveData.level / 2;
         goalValues[3] = 120000;
         goalValues[4] = 20 + 3 * SaveData.level;
         break;
      case 3:
         goalValues[0] = 0;
         goalValues[1] = 25 + 8 * SaveData.level / 2;
         goalValues[2] = 800 + 40 * SaveData.level / 2;
         goalValues[3] = 150000;
         goalValues[4] = 25 + 4 * SaveData.level;
         break;
      case 4:
         goalValues[0] = 0;
         goalValues[1] = 30 + 10 * SaveData.level / 2;
         goalValues[2] = 1000 + 50 * SaveData.level / 2;
         goalValues[3] = 180000;
         goalValues[4] = 30 + 5 * SaveData.level;
         break;
      default:
         goalValues[0] = 0;
         goalValues[1] = 10 + 2 * SaveData.level / 2;
         goalValues[2] = 100 + 10 * SaveData.level / 2;
         goalValues[3] = 60000;
         goalValues[4] = 10 + 1 * SaveData.level;
      }

   }

   public void placeSlot(int slot)
   {
      // Slots 0 to 2 share the area from getRect(0, 0) and slots 3 and 4 the area from getRect(0,
      // 1). Slots must be placed in order 0 to 4, because each icon lands at index slot + 5 and
      // the overlap checks read the positions of icons placed earlier in the same area. A slot
      // above 4 adds no sprite.
      switch(slot)
      {
      case 0:
      case 1:
      case 2:
         area = board.getRect(0, 0);
         placeSlotIcon(slot);
         break;
      case 3:
      case 4:
         area = board.getRect(0, 1);
         placeSlotIcon(slot);
      }

   }

   // Picks random positions inside the area until the icon does not overlap earlier ones.
   public void placeSlotIcon(int slot)
   {
      int done = 0;

      // Slot 0 starts in frame 1, the frame updateSlotIcons uses for the selected slot, matching
      // the initial selectedIndex of 0. The icon is added at 0, 0 and moved once a spot is
      // accepted.
      if (slot == 0) {
		board.addSprite(7170, 7168, 1, 0, 0);
	} else {
		board.addSprite(7170, 7168, 0, 0, 0);
	}

      do
      {
         done = 0;
         position[0] = area[0] + random.nextInt(area[2]);
         position[1] = area[1] + random.nextInt(area[3]);
         // The first icon in each area (slots 0 and 3) has nothing to avoid, so its first random
         // pick is kept.
         if(slot == 0 || slot == 3)
         {
            done = 1;
         }
         else
         {
            position[2] = board.getWidth(5);
            position[3] = board.getHeight(5);
            if(slot == 1)
            {
               rect[0] = board.getX(5);
               rect[1] = board.getY(5);
               // A candidate that shares either coordinate with the earlier icon is rejected
               // outright. Otherwise hitTest must report no overlap between the icon-sized
               // candidate box and that icon.
               if(position[0] != rect[0] && position[1] != rect[1])
               {
                  if(board.hitTest(5, 0, position))
                  {
                     done = 0;
                  }
                  else
                  {
                     done = 1;
                  }
               }
               else
               {
                  done = 0;
               }
            }
            else if(slot == 2)
            {
               rect[0] = board.getX(5);
               rect[1] = board.getY(5);
               if(position[0] != rect[0] && position[1] != rect[1])
               {
                  if(board.hitTest(5, 0, position))
                  {
                     done = 0;
                  }
                  else
                  {
                     // Slot 2 must clear both earlier icons in its area, 5 and then 6, before it
                     // is accepted.
                     rect[0] = board.getX(6);
                     rect[1] = board.getY(6);
                     if(position[0] != rect[0] && position[1] != rect[1])
                     {
                        if(board.hitTest(6, 0, position))
                        {
                           done = 0;
                        }
                        else
                        {
                           done = 1;
                        }
                     }
                     else
                     {
                        done = 0;
                     }
                  }
               }
               else
               {
                  done = 0;
               }
            }
            else if(slot == 4)
            {
               // Slot 4 only has to avoid icon 8, the slot 3 icon in the second area.
               rect[0] = board.getX(8);
               rect[1] = board.getY(8);
               if(position[0] != rect[0] && position[1] != rect[1])
               {
                  if(board.hitTest(8, 0, position))
                  {
                     done = 0;
                  }
                  else
                  {
                     done = 1;
                  }
               }
               else
               {
                  done = 0;
               }
            }
         }
      } while(done == 0);

      board.setPosition(slot + 5, position[0], position[1]);
   }

   public void updateBoard()
   {
      // Stage 0 jumps to 2. Stage 2 builds the board and its icons, and stage 1 builds the
      // buttons. The buttons read rectangles of board sprite 3 and call updateSlotIcons, so the
      // board must be built first. Any other stage just counts down.
      switch(super.stage)
      {
      case 0:
         super.stage = 2;
         break;
      case 1:
         buttons = new Overlay();
         buttons.setCapacity(10);
         buttons.setPriority(21);
         rect = board.getRect(3, 1);
         buttons.addSprite(18433, 18432, 16, rect[0], rect[1]);
         rect = board.getRect(3, 2);
         buttons.addSprite(18433, 18432, 18, rect[0], rect[1]);
         rect = board.getRect(3, 3);
         buttons.addSprite(18433, 18432, 14, rect[0], rect[1]);
         rect = board.getRect(3, 6);
         // The two sprites share one spot. Their starting frames 0 and 5 match what
         // updateSlotIcons sets for mode 0 and difficulty 0, and it then replaces them with the
         // real mode and difficulty.
         buttons.addSprite(11265, 11264, 0, rect[0], rect[1]);
         buttons.addSprite(11265, 11264, 5, rect[0], rect[1]);
         addLayer(buttons);
         updateSlotIcons();
         --super.stage;
         break;
      case 2:
         board = new Overlay();
         board.setCapacity(10);
         board.setPriority(20);
         addLayer(board);
         board.addSprite(7171, 7169, 0, 150, 120);
         board.addSprite(15361, 15360, 1, 0, 240);
         board.addSprite(15361, 15360, 11, 300, 240);
         board.addSprite(18433, 18432, 4, 150, 0);
         board.addSprite(18433, 18432, 5, 150, 0);

         for(int i = 0; i < 5; ++i)
         {
            placeSlot(i);
         }

         --super.stage;
         break;
      default:
         --super.stage;
      }

   }

   public void paint(Graphics graphics)
   {
   }

   public void onShow()
   {
   }

   public void updateInfo()
   {
      // Stage 1 builds the panel from rectangles of board sprite 3, so the board must already
      // exist. refreshInfo then fills the two items from currentMode and goalValues, which init
      // has already set.
      switch(super.infoStage)
      {
      case 0:
         super.infoStage = 1;
         break;
      case 1:
         infoPanel = new TextPanel();
         infoPanel.setItemCount(2);
         infoPanel.setPriority(30);
         rect = board.getRect(3, 4);
         infoPanel.addItemSize("", rect[0], rect[1], rect[2], rect[3]);
         rect = board.getRect(3, 5);
         infoPanel.addItemSize("", rect[0], rect[1], rect[2], rect[3]);
         addLayer(infoPanel);
         refreshInfo();
         --super.infoStage;
         break;
      default:
         --super.infoStage;
      }

   }

   public void selectPrevious()
   {
      // Going back from slot 0 wraps to slot 4.
      --selectedIndex;
      if(selectedIndex < 0)
      {
         selectedIndex = 4;
      }

      currentMode = modes[selectedIndex];
      computeGoals();
      updateSlotIcons();
      refreshInfo();
   }

   public void selectNext()
   {
      // Going past slot 4 wraps to slot 0.
      ++selectedIndex;
      if(selectedIndex > 4)
      {
         selectedIndex = 0;
      }

      currentMode = modes[selectedIndex];
      computeGoals();
      updateSlotIcons();
      refreshInfo();
   }

   public void refreshSlot()
   {
      // Used after a tap has set selectedIndex directly, to bring the mode, goals, icons and text
      // up to date with it.
      currentMode = modes[selectedIndex];
      computeGoals();
      updateSlotIcons();
      refreshInfo();
   }

   public void updateSlotIcons()
   {
      // Every icon is first reset to frame 0 so that only the selected icon keeps frame 1.
      for(int i = 0; i < 5; ++i)
      {
         board.setFrame(i + 5, 0);
      }

      board.setFrame(selectedIndex + 5, 1);
      buttons.setFrame(3, currentMode);
      buttons.setFrame(4, difficulties[selectedIndex] + 5);
   }

   public void refreshInfo()
   {
      switch(currentMode)
      {
      case 1:
         infoPanel.setItemText(0, GameEngine.messages.getString(46));
         infoPanel.setItemText(1, goalValues[1] + " " + GameEngine.messages.getString(47));
         break;
      case 2:
         infoPanel.setItemText(0, GameEngine.messages.getString(50));
         infoPanel.setItemText(1, "[ " + goalValues[2]);
         break;
      case 3:
         infoPanel.setItemText(0, GameEngine.messages.getString(48));
         // Time goals are in milliseconds and shown as minutes and two-digit seconds. 90000 gives
         // 90000 / 60000 = 1 and 90000 / 1000 % 60 = 30, shown as 1:30, while 120000 gives 2 and
         // 0, which is padded to 2:00.
         if(goalValues[3] / 1000 % 60 < 10)
         {
            infoPanel.setItemText(1, GameEngine.messages.getString(49) + " " + goalValues[3] / 60000 + ":0" + goalValues[3] / 1000 % 60);
         }
         else
         {
            infoPanel.setItemText(1, GameEngine.messages.getString(49) + " " + goalValues[3] / 60000 + ":" + goalValues[3] / 1000 % 60);
         }
         break;
      case 4:
         infoPanel.setItemText(0, GameEngine.messages.getString(50));
         infoPanel.setItemText(1, "} " + goalValues[4]);
         break;
      default:
         infoPanel.setItemText(0, GameEngine.messages.getString(51));
         infoPanel.setItemText(1, GameEngine.messages.getString(52));
      }

   }

   public void handleInput()
   {
      int prevPressed = 0;
      int nextPressed = 0;
      int slotChanged = 0;
      int confirmPressed = 0;
      int backPressed = 0;
      int menuPressed = 0;
      // Button frames go back to normal at the start of each call, so the pressed look lasts only
      // while a press or key tap is seen in the same call.
      if(buttons.getFrame(0) != 16)
      {
         buttons.setFrame(0, 16);
      }

      if(buttons.getFrame(1) != 18)
      {
         buttons.setFrame(1, 18);
      }

      if(buttons.getFrame(2) != 14)
      {
         buttons.setFrame(2, 14);
      }

      // Only a pointer release triggers actions; a held pointer just shows the pressed frame
      // further down. The pointer axes are exchanged into a 1 by 1 probe: x comes from getCurY and
      // y from getMirroredX.
      if(GameManager.pointer.released[0])
      {
         rect[0] = GameManager.pointer.getCurY(0);
         rect[1] = GameManager.pointer.getMirroredX(0);
         rect[2] = 1;
         rect[3] = 1;
         if(buttons.hitTest(0, 0, rect))
         {
            prevPressed = 1;
         }
         else if(buttons.hitTest(1, 0, rect))
         {
            nextPressed = 1;
         }
         else if(board.hitTest(3, 0, rect))
         {
            confirmPressed = 1;
         }
         else if(board.hitTest(2, 0, rect))
         {
            backPressed = 1;
         }
         else if(board.hitTest(1, 0, rect))
         {
            menuPressed = 1;
         }
         else if(board.hitTest(5, 0, rect))
         {
            // Tapping the slot that is already selected confirms it, while tapping another slot
            // only selects it. With slot 2 selected, tapping icon 5 selects slot 0, and a second
            // tap on it starts that run.
            if(selectedIndex == 0)
            {
               confirmPressed = 1;
            }
            else
            {
               selectedIndex = 0;
               slotChanged = 1;
            }
         }
         else if(board.hitTest(6, 0, rect))
         {
            if(selectedIndex == 1)
            {
               confirmPressed = 1;
            }
            else
            {
               selectedIndex = 1;
               slotChanged = 1;
            }
         }
         else if(board.hitTest(7, 0, rect))
         {
            if(selectedIndex == 2)
            {
               confirmPressed = 1;
            }
            else
            {
               selectedIndex = 2;
               slotChanged = 1;
            }
         }
         else if(board.hitTest(8, 0, rect))
         {
            if(selectedIndex == 3)
            {
               confirmPressed = 1;
            }
            else
            {
               selectedIndex = 3;
               slotChanged = 1;
            }
         }
         else if(board.hitTest(9, 0, rect))
         {
            if(selectedIndex == 4)
            {
               confirmPressed = 1;
            }
            else
            {
               selectedIndex = 4;
               slotChanged = 1;
            }
         }
      }
      else if(GameManager.pointer.pressed[0])
      {
         rect[0] = GameManager.pointer.getCurY(0);
         rect[1] = GameManager.pointer.getMirroredX(0);
         rect[2] = 1;
         rect[3] = 1;
         if(buttons.hitTest(0, 0, rect))
         {
            buttons.setFrame(0, 17);
         }
         else if(buttons.hitTest(1, 0, rect))
         {
            buttons.setFrame(1, 19);
         }
         else if(buttons.hitTest(2, 0, rect))
         {
            buttons.setFrame(2, 15);
         }
      }

      // Key taps are read after the pointer and can add to its flags. The chain below then runs at
      // most one action, in the order previous, next, confirm, back, menu, slot change.
      if(GameManager.instance.isKeyTapped(14))
      {
         buttons.setFrame(0, 17);
         prevPressed = 1;
      }
      else if(GameManager.instance.isKeyTapped(17))
      {
         buttons.setFrame(1, 19);
         nextPressed = 1;
      }
      else if(GameManager.instance.isKeyTapped(18))
      {
         buttons.setFrame(2, 15);
         confirmPressed = 1;
      }
      else if(GameManager.instance.isKeyTapped(12))
      {
         menuPressed = 1;
      }
      else if(GameManager.instance.isKeyTapped(13))
      {
         backPressed = 1;
      }

      if(prevPressed != 0)
      {
         selectPrevious();
      }
      else if(nextPressed != 0)
      {
         selectNext();
      }
      else if(confirmPressed != 0)
      {
         // The chosen difficulty and mode are persisted before release() drops the layers. Nothing
         // in this call touches the layers after that point.
         SaveData.selectedDifficulty = difficulties[selectedIndex];
         SaveData.selectedMode = currentMode;
         saveData.saveSettings();
         release();
         // The intro run replaces the challenge run until SaveData.introSeen is set.
         if(SaveData.introSeen)
         {
            GameManager.instance.setScene(GameManager.CHALLENGE_RUN);
         }
         else
         {
            GameManager.instance.setScene(GameManager.INTRO_RUN);
         }
      }
      else if(backPressed != 0)
      {
         release();
         GameManager.instance.setScene(GameManager.UPGRADE_MENU);
      }
      else if(menuPressed != 0)
      {
         release();
         GameManager.instance.setScene(GameManager.LOADING_SCREEN);
      }
      else if(slotChanged != 0)
      {
         refreshSlot();
      }

   }

    public void update()
    {
        super.update();
        // Input is handled only while the screen is not paused.
        if(!paused)
        {
         handleInput();
        }
    }

   public void release() {
	  // After this the layers and arrays are null, so the selection and refresh methods must not
	  // be called again on this instance.
	  board = null;
	  buttons = null;
	  infoPanel = null;
	  goalValues = null;
	  modes = null;
	  position = null;
	  area = null;
      super.release();
   }
}
