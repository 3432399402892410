/*
 * Holds the saved game state in static fields and moves it to and from three store records: 0
 * holds upgradeLevels and stats, 1 the progress values, and 2 the settings. The constructor loads
 * each record in turn, and a missing record is replaced by defaults and written back at once.
 * Reading and writing use the shared static Bytes buffers and cursors, so each load or save points
 * them at its own buffer and resets the position to 0 first.
 */
package unnamed;

public class SaveData
{
   public static byte[] scoreData;
   public static byte[] progressData;
   public static byte[] settingsData;
   /**
    * The store is captured from StarterMIDlet.store when this object is created.
    */
   public Bytes store = StarterMIDlet.store;
   public static int[] upgradeLevels;
   public static int[] stats;
   public static int firstStat;
   public static int secondStat;
   public static int level;
   public static int thirdStat;
   public static int experience;
   public static int selectedDifficulty;
   public static int selectedMode;
   public static boolean introSeen;
   public static boolean soundOn;

   public SaveData()
   {
      loadScores();
      loadProgress();
      loadSettings();
   }

   public static void resetScores()
   {
      upgradeLevels = new int[7];
      // Defaults give upgradeLevels 1, 1, 0, 0, 0, 0, 1 and stats -1, 10, 0, 0, 0, 0, 0.
      upgradeLevels[0] = 1;
      upgradeLevels[1] = 1;
      int i = 2;

      while(i < 6)
      {
         upgradeLevels[i] = 0;
         ++i;
      }

      upgradeLevels[6] = 1;
      stats = new int[7];
      stats[0] = -1;
      stats[1] = 10;
      i = 2;

      while(i < 7)
      {
         stats[i] = 0;
         ++i;
      }

   }

   public void loadScores()
   {
      scoreData = this.store.load(0);
      if(scoreData != null)
      {
         Bytes.readBuffer = scoreData;
         Bytes.readPos = 0;
         upgradeLevels = new int[7];
         stats = new int[7];

         // The values are read in pairs per index, upgradeLevels[i] then stats[i], which must
         // match the write order in saveScores.
         for(int i = 0; i < 7; ++i)
         {
            upgradeLevels[i] = Bytes.readInt();
            stats[i] = Bytes.readInt();
         }

      }
      else
      {
         resetScores();
         saveScores();
      }
   }

   public void saveScores()
   {
      // The buffer is sized for the fourteen ints written below, seven pairs in the order
      // loadScores reads them.
      scoreData = new byte[56];
      Bytes.writeBuffer = scoreData;
      Bytes.writePos = 0;

      for(int i = 0; i < 7; ++i)
      {
         Bytes.writeInt(upgradeLevels[i]);
         Bytes.writeInt(stats[i]);
      }

      this.store.save(0, scoreData);
   }

   public static void resetProgress()
   {
      // firstStat and secondStat start at 1, above level 0, which decides the order in which
      // GameScreen2.applyExperience raises stats.
      firstStat = 1;
      secondStat = 1;
      level = 0;
      thirdStat = 0;
      experience = 0;
   }

   public void loadProgress()
   {
      progressData = this.store.load(1);
      if(progressData == null)
      {
         resetProgress();
         saveProgress();
      }
      else
      {
         Bytes.readBuffer = progressData;
         Bytes.readPos = 0;
         firstStat = Bytes.readInt();
         secondStat = Bytes.readInt();
         level = Bytes.readInt();
         thirdStat = Bytes.readInt();
         experience = Bytes.readInt();
      }

   }

   public void saveProgress()
   {
      // The field order written here is the order loadProgress reads back.
      progressData = new byte[20];
      Bytes.writeBuffer = progressData;
      Bytes.writePos = 0;
      Bytes.writeInt(firstStat);
      Bytes.writeInt(secondStat);
      Bytes.writeInt(level);
      Bytes.writeInt(thirdStat);
      Bytes.writeInt(experience);
      this.store.save(1, progressData);
   }

   public static void resetSettings()
   {
      selectedMode = 0;
      selectedDifficulty = 0;
      introSeen = false;
      soundOn = false;
   }

   public void loadSettings()
   {
      settingsData = this.store.load(2);
      if(settingsData == null)
      {
         resetSettings();
         saveSettings();
      }
      else
      {
         Bytes.readBuffer = settingsData;
         Bytes.readPos = 0;
         selectedMode = Bytes.readInt();
         selectedDifficulty = Bytes.readInt();
         introSeen = Bytes.readBoolean();
         soundOn = Bytes.readBoolean();
      }

   }

   public void saveSettings()
   {
      // The field order written here must match loadSettings: mode, difficulty, then the two
      // flags.
      settingsData = new byte[12];
      Bytes.writeBuffer = settingsData;
      Bytes.writePos = 0;
      Bytes.writeInt(selectedMode);
      Bytes.writeInt(selectedDifficulty);
      Bytes.writeBoolean(introSeen);
      Bytes.writeBoolean(soundOn);
      this.store.save(2, settingsData);
   }

   public void resetAll()
   {
      // All defaults are set before anything is written, and all three records are then saved.
      resetScores();
      resetSettings();
      resetProgress();
      saveScores();
      saveSettings();
      saveProgress();
   }
}
