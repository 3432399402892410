/*
 * Holds the game's shared state in static fields (canvas, scene manager, save data, textures,
 * glyph font, message strings, random source) and drives each frame's update, painting, font
 * switching and one sound slot. The constructor publishes itself as `instance` and selects font
 * set 0. `update` builds the `GameManager` on its first unpaused call and forwards to it
 * afterwards. `paint` draws the background only when `needsRedraw` is set, then centres a 240x300
 * play area and lets the manager paint inside it. `destroy` clears the statics so a later engine
 * starts from the initial state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameEngine {
    public static Bytes canvas;
    public static GameEngine instance = null;
    public static GameManager manager;
    public static SaveData saveData;
    public static TextureCache textures;
    /**
     * Recomputed in paint on each redraw and negative when the screen is smaller than the play
     * area, e.g. width 176 gives (176 - 240) / 2 = -32.
     */
    public static int drawOffsetX, drawOffsetY; 
    private Sprite[][] fonts = null;
    /**
     * Resource id held by each font set, or -1 after unloading; loadFont compares against it to
     * decide whether to reload.
     */
    public static int[] fontIds;
    public static int messagesId;
    /**
     * loadedFont is the id last passed to the glyph font, so selectFont skips setGlyphs when the
     * set is already active.
     */
    public static int loadedFont, pendingFont, activeSound;
    public static FastRandom random;
    public static GlyphFont font;
    public static ResourceReader messages;
    private boolean paused;
    public static boolean needsRedraw, running, showSplash, soundActive, soundClosing;
    private AudioSource audio;

    public GameEngine(Bytes gameCanvas) {
        canvas = gameCanvas;
        random = new FastRandom(System.currentTimeMillis());
        saveData = new SaveData();
        textures = new TextureCache();
        font = new GlyphFont();
        instance = this;
        paused = false;
        running = true;
        needsRedraw = true;
        showSplash = true;
        pendingFont = -1;
        soundClosing = false;
        soundActive = false;
        // Must run after the glyph font is created, because selectFont calls font.setAlign first.
        selectFont(0);
    }

    public void update() {
        if (!paused) {
            // The first unpaused call only constructs the manager; its update runs from the
            // following call on.
            if (manager == null) {
                manager = new GameManager();
            } else {
                manager.update();
            }

        }
    }

    public void selectFont(int set) {
        font.setAlign(5);
        // Loads lazily, so a set is read from resources only the first time it is selected or
        // after unloadFont clears it.
        if (fonts == null || fonts[set] == null) {
            loadFont(set);
        }
        if (loadedFont != fontIds[set]) {
            loadedFont = fontIds[set];
            font.setGlyphs(fonts[set]);
        }
    }

    public void loadFont(int set) {
        // Set 0 maps to 2048 and set 1 to 2049, so set must be 0 or 1 or the array index is out of
        // range.
        int[] ids = {2048, 2049};

        if (fontIds == null) {
            fontIds = new int[ids.length];
        }
        if (fonts == null) {
            fonts = new Sprite[ids.length][];
        }

        // Skips the load when the slot already holds this id; unloadFont's -1 forces the reload.
        if (fontIds[set] != ids[set]) {
            fonts[set] = null;
            fontIds[set] = ids[set];
            fonts[set] = ResourceLoader.loadFrames(fontIds[set]);
            ResourceLoader.reset();
        }
    }

    public void unloadFont(int set) {
        if (fonts[set] != null) {
            fonts[set] = null;
        }
        fontIds[set] = -1;
    }

    public void pause() {
        paused = true;
        if (manager != null) {
            manager.pause();
        }
    }

    public void loadMessages(int id) {
        messagesId = id;
        messages = ResourceLoader.openReader(id);
        ResourceLoader.reset();
    }

    public void resume() {
        paused = false;
        if (manager != null) {
            manager.resume();
        }
    }

    public void handleInput() {
        // Relies on scene constants from PAUSE to QUICK_RUN_4 being contiguous: scenes outside
        // that range queue the sound, CHALLENGE_RUN queues it unless the last key was 12, and
        // scenes inside the range play nothing.
        if (manager.currentScene != GameManager.CHALLENGE_RUN && (manager.currentScene < GameManager.PAUSE || manager.currentScene > GameManager.QUICK_RUN_4)) {
            playSound();
        } else if (manager.currentScene == GameManager.CHALLENGE_RUN) {
            if (Controller.lastKey != 12) {
                playSound();
            }
        } else if (manager.currentScene >= GameManager.PAUSE && manager.currentScene <= GameManager.QUICK_RUN_4) {
        } else {
            GameManager.screen.handleInput();
        }
    }

    public void paint(Graphics g) {
        
        // needsRedraw is cleared at the end of this block, so later frames repaint only the play
        // area over the existing background.
        if (needsRedraw) {
            g.setColor(0);
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            // The splash is drawn once; clearing showSplash makes the next redraw use the scene
            // background.
            if (showSplash) {
                Sprite[] frames = ResourceLoader.loadFrames(4097);
                frames[0].drawSprite(g, canvas.getWidth() / 2, canvas.getHeight() / 2, 5);
                if (messages != null) {
                    String txt = messages.getString(42);
                    selectFont(1);
                    font.drawString(g, txt, (canvas.getWidth() - frames[0].drawHeight(0)) / 2, (canvas.getHeight() - font.stringWidth(txt)) / 2, Graphics.TOP | Graphics.LEFT);
                }
                frames[0] = null;
                showSplash = false;
            } else if (manager.currentScene == GameManager.MENTOR_SCREEN || manager.currentScene == GameManager.CHALLENGE_BOARD || manager.currentScene == GameManager.STATISTIC_SCREEN || manager.currentScene == GameManager.MORE_MENU || manager.currentScene == GameManager.PAUSE) {
                Sprite[] frames = ResourceLoader.loadFrames(5121);
                // Tiles frame 0 across the screen, stepping x by regionHeight and y by
                // regionWidth; the <= bounds add one extra tile, e.g. width 240 and regionHeight
                // 64 give x 0..3, drawn at 64, 128, 192 and 256.
                for (int x = 0; x <= canvas.getWidth() / frames[0].regionHeight; x++) {
                    for (int y = 0; y <= canvas.getHeight() / frames[0].regionWidth; y++) {
                        frames[0].drawSprite(g, (x + 1) * frames[0].regionHeight, y * frames[0].regionWidth, 5);
                    }
                }
                frames[0] = null;
            } else {
                g.setColor(0);
                g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            }
            // centre the 240x300 play area on the screen
            drawOffsetX = (canvas.getWidth() - 240) / 2;
            drawOffsetY = (canvas.getHeight() - 300) / 2;

            canvas.setView(drawOffsetX, drawOffsetY);
            needsRedraw = false;
        }
        // The manager paints in play-area coordinates; the reverse translate restores the caller's
        // origin.
        g.translate(drawOffsetX, drawOffsetY);
        if (manager != null) {
            manager.paint(g);
        }
        g.translate(-drawOffsetX, -drawOffsetY);
        
    }

    public void startSound(int id) {
       
        // The player is created once with 10, and later calls free slot 6 before loading the clip
        // into it again; id is only recorded, as the clip id is fixed.
        if (audio == null) {
            audio = new SoundPlayer(canvas, 10);
        } else {
            audio.releaseSlot(6);
        }
        audio.setClip(6, 23552, -1, 0);
        ResourceLoader.reset();
        soundActive = true;
        soundClosing = false;
        activeSound = id;
    }

    public void playSound() {
        // Does nothing until startSound has set soundActive.
        if (soundActive) {
            audio.queuePlay(2, 6);
        }
    }

    public void onIdle() {
        
    }

    public void onEvent(int data) {
        
    }

    public void stopSound() {
        if (soundActive) {
            audio.stopPlayback(-1);
        }
    }

    /**
     * Keeps the player for reuse, unlike closeSound, which shuts it down so the next startSound
     * builds a new one.
     */
    public void resetSound() {
        if (audio != null) {
            stopSound();
            soundActive = false;
            activeSound = -1;
        }
    }

    public void closeSound() {
        if (audio != null) {
            audio.shutdown();
            audio = null;
            activeSound = -1;
            soundActive = false;
        }
    }

    /**
     * Static teardown: clears shared references, marks each font slot -1 so the fonts reload, and
     * leaves running and needsRedraw true for the next engine.
     */
    public static void destroy() {
        canvas = null;
        if (manager != null) {
            manager.release();
            manager = null;
        }
        saveData = null;
        TextureCache.dispose();
        textures = null;

        if (fontIds != null) {
            for (int i = 0; i < fontIds.length; i++) {
                fontIds[i] = -1;
            }
        }
        loadedFont = messagesId = activeSound = -1;
        random = null;
        font = null;
        messages = null;
        running = true;
        needsRedraw = true;
    }
}
