/*
 * Provides HelpScreen's title and text for two scenes. Mentor shows one fixed string. Statistics
 * builds a report from SaveData each time text() is called, so it reflects the progress saved at
 * that moment.
 */
package unnamed;

/** Mentor (2): the mentor's advice; statistics (7): the saved progress. Back to the scene it came from. */
public class MenuScreen2 extends HelpScreen {
    public MenuScreen2(int id) {
        super(id);
    }

    protected String title() {
        return GameEngine.messages.getString(id == GameManager.MENTOR_SCREEN ? 76 : 75);
    }

    protected String text() {
        ResourceReader strings = GameEngine.messages;
        if (id == GameManager.MENTOR_SCREEN) {
            return strings.getString(88);
        }
        // Each of the six upgrade levels is preceded by a space. Levels 1, 0, 2, 0, 0, 3 give " 1
        // 0 2 0 0 3" after label 94.
        StringBuffer upgrades = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            upgrades.append(' ').append(SaveData.upgradeLevels[i]);
        }
        return strings.getString(89) + " " + SaveData.level + "\n" + strings.getString(90) + " " + SaveData.firstStat + "\n"
                + strings.getString(91) + " " + SaveData.secondStat + "\n" + strings.getString(92) + " " + SaveData.thirdStat + "\n"
                + strings.getString(93) + " " + SaveData.experience + "\n" + strings.getString(82) + " " + SaveData.stats[6] + "\n"
                + strings.getString(94) + upgrades;
    }
}
