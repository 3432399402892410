package unnamed;

public class SaveData
{
   public static byte[] highScoreData;
   public static byte[] progressData;
   public static byte[] settingsData;
   public Bytes store = StarterMIDlet.store;
   public static int[] highScores;
   public static int[] highTimes;
   public static int firstStat;
   public static int secondStat;
   public static int level;
   public static int thirdStat;
   public static int experience;
   public static int selectedDifficulty;
   public static int selectedMode;
   public static boolean introSeen;
   public static boolean extraFlag;

   public SaveData()
   {
      loadScores();
      loadProgress();
      loadSettings();
   }

   public static void resetScores()
   {
      highScores = new int[7];
      highScores[0] = 1;
      highScores[1] = 1;
      int i = 2;

      while(i < 6)
      {
         highScores[i] = 0;
         ++i;
      }

      highScores[6] = 1;
      highTimes = new int[7];
      highTimes[0] = -1;
      highTimes[1] = 10;
      i = 2;

      while(i < 7)
      {
         highTimes[i] = 0;
         ++i;
      }

   }

   public void loadScores()
   {
      highScoreData = this.store.load(0);
      if(highScoreData != null)
      {
         Bytes.readBuffer = highScoreData;
         Bytes.readPos = 0;
         highScores = new int[7];
         highTimes = new int[7];

         for(int i = 0; i < 7; ++i)
         {
            highScores[i] = Bytes.readInt();
            highTimes[i] = Bytes.readInt();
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
      highScoreData = new byte[56];
      Bytes.writeBuffer = highScoreData;
      Bytes.writePos = 0;

      for(int i = 0; i < 7; ++i)
      {
         Bytes.writeInt(highScores[i]);
         Bytes.writeInt(highTimes[i]);
      }

      this.store.save(0, highScoreData);
   }

   public static void resetProgress()
   {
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
      extraFlag = false;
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
         extraFlag = Bytes.readBoolean();
      }

   }

   public void saveSettings()
   {
      settingsData = new byte[12];
      Bytes.writeBuffer = settingsData;
      Bytes.writePos = 0;
      Bytes.writeInt(selectedMode);
      Bytes.writeInt(selectedDifficulty);
      Bytes.writeBoolean(introSeen);
      Bytes.writeBoolean(extraFlag);
      this.store.save(2, settingsData);
   }

   public void resetAll()
   {
      resetScores();
      resetSettings();
      resetProgress();
      saveScores();
      saveSettings();
      saveProgress();
   }
}
