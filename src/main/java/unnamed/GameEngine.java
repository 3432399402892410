package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameEngine {
    public static Bytes canvas;
    public static GameEngine instance = null;
    public static GameManager gameScreen;
    public static SaveData sound;
    public static TextureCache graphics;
    public static int drawOffsetX, drawOffsetY; 
    private Sprite[][] tileCache = null;
    public static int[] tileIds;
    public static int currentLevel;
    public static int loadedTileSet, pendingTileSet, activeOverlay;
    public static FastRandom timer;
    public static GlyphFont renderer;
    public static ResourceReader messages;
    private boolean paused;
    public static boolean needsRedraw, running, showSplash, overlayActive, overlayClosing;
    private AudioSource overlay;

    public GameEngine(Bytes cfg) {
        canvas = cfg;
        timer = new FastRandom(System.currentTimeMillis());
        sound = new SaveData();
        graphics = new TextureCache();
        renderer = new GlyphFont();
        instance = this;
        paused = false;
        running = true;
        needsRedraw = true;
        showSplash = true;
        pendingTileSet = -1;
        overlayClosing = false;
        overlayActive = false;
        selectTileSet(0);
    }

    public void update() {
        if (!paused) {
            if (gameScreen == null) {
                gameScreen = new GameManager();
            } else {
                gameScreen.update();
            }

        }
    }

    public void selectTileSet(int set) {
        renderer.setAlign(5);
        if (tileCache == null || tileCache[set] == null) {
            loadTileSet(set);
        }
        if (loadedTileSet != tileIds[set]) {
            loadedTileSet = tileIds[set];
            renderer.setGlyphs(tileCache[set]);
        }
    }

    public void loadTileSet(int set) {
        int[] ids = {2048, 2049};

        if (tileIds == null) {
            tileIds = new int[ids.length];
        }
        if (tileCache == null) {
            tileCache = new Sprite[ids.length][];
        }

        if (tileIds[set] != ids[set]) {
            tileCache[set] = null;
            tileIds[set] = ids[set];
            tileCache[set] = ResourceLoader.loadFrames(tileIds[set]);
            ResourceLoader.reset();
        }
    }

    public void unloadTileSet(int set) {
        if (tileCache[set] != null) {
            tileCache[set] = null;
        }
        tileIds[set] = -1;
    }

    public void pause() {
        paused = true;
        if (gameScreen != null) {
            gameScreen.pause();
        }
    }

    public void setLevel(int levelId) {
        currentLevel = levelId;
        messages = ResourceLoader.openReader(levelId);
        ResourceLoader.reset();
    }

    public void resume() {
        paused = false;
        if (gameScreen != null) {
            gameScreen.resume();
        }
    }

    public void handleInput() {
        if (gameScreen.currentScene != 9 && (gameScreen.currentScene < 18 || gameScreen.currentScene > 27)) {
            drawOverlayFrame();
        } else if (gameScreen.currentScene == 9) {
            if (Controller.lastKey != 12) {
                drawOverlayFrame();
            }
        } else if (gameScreen.currentScene >= 18 && gameScreen.currentScene <= 27) {
        } else {
            GameManager.screen.handleInput();
        }
    }

    public void paint(Graphics g) {
        
        if (needsRedraw) {
            g.setColor(0);
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            if (showSplash) {
                Sprite[] frames = ResourceLoader.loadFrames(4097);
                frames[0].drawSprite(g, canvas.getWidth() / 2, canvas.getHeight() / 2, 5);
                if (messages != null) {
                    String txt = messages.getString(42);
                    selectTileSet(1);
                    renderer.drawString(g, txt, (canvas.getWidth() - frames[0].drawHeight(0)) / 2, (canvas.getHeight() - renderer.stringWidth(txt)) / 2, Graphics.TOP | Graphics.LEFT);
                }
                frames[0] = null;
                showSplash = false;
            } else if (gameScreen.currentScene == 2 || gameScreen.currentScene == 14 || gameScreen.currentScene == 7 || gameScreen.currentScene == 19 || gameScreen.currentScene == 18) {
                Sprite[] frames = ResourceLoader.loadFrames(5121);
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

            canvas.t(drawOffsetX, drawOffsetY);
            needsRedraw = false;
        }
        g.translate(drawOffsetX, drawOffsetY);
        if (gameScreen != null) {
            gameScreen.paint(g);
        }
        g.translate(-drawOffsetX, -drawOffsetY);
        
    }

    public void startOverlay(int id) {
       
        if (overlay == null) {
            overlay = new SoundPlayer(canvas, 10);
        } else {
            overlay.releaseSlot(6);
        }
        overlay.setClip(6, 23552, -1, 0);
        ResourceLoader.reset();
        overlayActive = true;
        overlayClosing = false;
        activeOverlay = id;
    }

    public void drawOverlayFrame() {
        if (overlayActive) {
            overlay.queuePlay(2, 6);
        }
    }

    public void onIdle() {
        
    }

    public void onEvent(int data) {
        
    }

    public void stopOverlay() {
        if (overlayActive) {
            overlay.stopPlayback(-1);
        }
    }

    public void resetOverlay() {
        if (overlay != null) {
            stopOverlay();
            overlayActive = false;
            activeOverlay = -1;
        }
    }

    public void closeOverlay() {
        if (overlay != null) {
            overlay.shutdown();
            overlay = null;
            activeOverlay = -1;
            overlayActive = false;
        }
    }

    public static void destroy() {
        canvas = null;
        if (gameScreen != null) {
            gameScreen.release();
            gameScreen = null;
        }
        sound = null;
        TextureCache.dispose();
        graphics = null;

        if (tileIds != null) {
            for (int i = 0; i < tileIds.length; i++) {
                tileIds[i] = -1;
            }
        }
        loadedTileSet = currentLevel = activeOverlay = -1;
        timer = null;
        renderer = null;
        messages = null;
        running = true;
        needsRedraw = true;
    }
}
