package unnamed;

/**
 * Help (6) or rules (30): a framed text that scrolls with 14/17; back (12 or the corner button)
 * returns to the scene it came from. The base of the other text and list scenes.
 */
public class HelpScreen extends Screen {
    protected final int id;
    protected final short returnScene;
    protected Overlay buttons;
    protected TextPanel panel;

    public HelpScreen(int id) {
        this.id = id;
        // Taken when the scene is built, so back goes to the scene that opened it.
        returnScene = GameManager.instance.previousScene;
    }

    // a text in the packs' framed panel 0, under a title line
    public static TextPanel framedText(String title, String text) {
        TextPanel panel = new TextPanel();
        panel.setItemCount(1);
        panel.addItem(title, 0, 0);
        panel.loadFrame(0);
        panel.setText(text);
        panel.setEnabled(true);
        return panel;
    }

    protected String title() {
        return GameEngine.messages.getString(id == GameManager.HELP_SCREEN ? 73 : 74);
    }

    protected String text() {
        return GameEngine.messages.getString(id == GameManager.HELP_SCREEN ? 86 : 87);
    }

    public void updateBoard() {
        buttons = new Overlay();
        buttons.setCapacity(1);
        buttons.addSprite(15361, 15360, 13, 0, 240);
        addLayer(buttons);
    }

    public void updateInfo() {
        panel = framedText(title(), text());
        addLayer(panel);
    }

    public void update() {
        super.update();
        if (!paused) {
            handleInput();
        }
    }

    public void handleInput() {
        if (GameManager.instance.isKeyTapped(14)) {
            panel.scrollUp();
        } else if (GameManager.instance.isKeyTapped(17)) {
            panel.scrollDown();
        } else if (GameManager.instance.isKeyTapped(12) || tapped() && buttons.hitTest(0, 0, rect)) {
            back();
        }
    }

    // whether the pointer was just released; rect is then the tapped point of the field
    protected boolean tapped() {
        // The field is rotated against the canvas, so field x comes from the pointer's y and field
        // y from its mirrored x. The 1 x 1 size makes hitTest a point test.
        rect[0] = GameManager.pointer.getCurY(0);
        rect[1] = GameManager.pointer.getMirroredX(0);
        rect[2] = 1;
        rect[3] = 1;
        // rect is filled even when this returns false.
        return PointerState.released[0];
    }

    protected void back() {
        GameManager.instance.setScene(returnScene);
    }
}
