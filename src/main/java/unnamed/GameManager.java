/*
 * Keeps exactly one active scene screen and swaps it on request: setScene stops sound, releases
 * the old screen, disposes pointer state and empties the TextureCache, then createScene builds the
 * new screen from a switch over the scene ids declared below. The engine loop calls update, paint
 * and refresh, which forward to the static screen, pointer and overlay only when they are
 * non-null. The key queries turn logical action indexes into codes checked on the canvas key
 * state. The constructor publishes the static instance and shows the logo scene straight away.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameManager{
	/**
	 * Same object as GameEngine.canvas; isKeyHeld and isKeyTapped read held and tapped codes from
	 * it.
	 */
	private Bytes keyState;
	/**
	 * Read by createScene, which hands it to LoadingScreen and MenuScreen as the scene they were
	 * entered from.
	 */
	public short previousScene;
	public short currentScene;
	public static Screen screen;
	public Overlay overlay;
	public static GameManager instance;
	public static final short LOGO_SCREEN = 0;
	public static final short LOADING_SCREEN = 1;
	public static final short MENTOR_SCREEN = 2;
	public static final short MENU_SCREEN = 3;
	public static final short OPTIONS_SCREEN = 4;
	/**
	 * Ids need not be contiguous; only ids with a case in createScene produce a screen.
	 */
	public static final short RULES_SCREEN = 30;
	public static final short HELP_SCREEN = 6;
	public static final short STATISTIC_SCREEN = 7;
	public static final short CHALLENGE_RUN = 9;
	public static final short UPGRADE_MENU = 15;
	public static final short CHALLENGE_BOARD = 14;
	public static final short PAUSE = 18;
	public static final short MORE_MENU = 19;
	public static final short INTRO_RUN = 20;
	public static final short CHALLENGE_RUN_21 = 21;
	public static final short CHALLENGE_RUN_22 = 22;
	public static final short CHALLENGE_RUN_23 = 23;
	public static final short QUICK_RUN_1 = 24;
	public static final short QUICK_RUN_2 = 25;
	public static final short QUICK_RUN_3 = 26;
	public static final short QUICK_RUN_4 = 27;
	public static final short ENDING_SCREEN = 28;
	public static final short GAMEOVER_SCREEN = 29;
	public static PointerState pointer;

	public GameManager(){
		instance = this;
		keyState = GameEngine.canvas;
		// Starting at -1 makes the first setScene(LOGO_SCREEN) differ from currentScene; left at
		// the default 0 it would equal LOGO_SCREEN and no screen would be built.
		currentScene = -1;
		pointer = new PointerState();
		GameEngine.instance.loadMessages(17408);
		setScene(LOGO_SCREEN);
	}

	public void setScene(short id){
		// Asking for the scene already shown does nothing, so that screen is not rebuilt or reset.
		if(currentScene!= id){
			GameEngine.needsRedraw=true;
				GameEngine.instance.stopSound();
			if(screen !=null){
				screen.release();
				screen = null;
			}
			if(pointer!=null){
				// The same PointerState object is kept across scenes; only its state is disposed
				// here.
				pointer.dispose();
			}
			// Drops every cached frame set and tile map, so the new scene starts with an empty
			// cache and slot numbers held by the old screen no longer point at anything.
			TextureCache.clear();
			// Recorded before currentScene is overwritten so createScene can pass on the scene
			// being left.
			previousScene = currentScene;
			currentScene = id;
			createScene();
		}
	}

	private void createScene(){
		// Each id used with setScene needs a case here, because screen was set to null in setScene
		// and is read right after the switch.
		switch(currentScene){
		case LOGO_SCREEN:
			screen = new TitleScreen();
			break;
		case LOADING_SCREEN:
			screen = new LoadingScreen(previousScene);
			screen.setActive(true);
			break;
		case MENTOR_SCREEN:
		case STATISTIC_SCREEN:
			screen=new MenuScreen2(currentScene);
			screen.setActive(true);
			break;
		case MENU_SCREEN:
			screen = new MenuScreen(previousScene);
			screen.setActive(true);
			break;
		case OPTIONS_SCREEN:
			screen = new OptionsScreen();
			screen.setActive(true);
			break;
		case HELP_SCREEN:
		case RULES_SCREEN:
			screen = new HelpScreen(currentScene);
			screen.setActive(true);
			break;
		case CHALLENGE_RUN:
			screen=new Controller();
			screen.setActive(true);
			break;
		case CHALLENGE_BOARD:
			screen=new GameScreen2();
			screen.setActive(true);
			break;
		case UPGRADE_MENU:
			screen = new UpgradeMenu();
			screen.setActive(true);
			break;
		case PAUSE:
		case MORE_MENU:
			screen = new PauseScreen(currentScene);
			screen.setActive(true);
			break;
		case INTRO_RUN:
		case CHALLENGE_RUN_21:
		case CHALLENGE_RUN_22:
		case CHALLENGE_RUN_23:
			screen=new Game(currentScene);
			screen.setActive(true);
			break;
		case QUICK_RUN_1:
		case QUICK_RUN_2:
		case QUICK_RUN_3:
		case QUICK_RUN_4:
			screen=new Game(currentScene);
			screen.setActive(true);
			break;
		// The logo, ending and game-over screens are built without a setActive(true) call.
		case ENDING_SCREEN:
			screen = new EndingScreen(currentScene);
			break;
		case GAMEOVER_SCREEN:
			screen = new GameOverScreen(currentScene);
			break;
		}
		// init runs only when the screen has not already initialized itself.
		if(!screen.initialized){
			screen.init();
		}
	}
	// Maps a logical action index to the raw key codes that trigger it
	public boolean isKeyHeld(int index){
		// Several actions share codes, so one key can satisfy more than one index; for example a
		// held code 22 makes both index 2 and index 14 true. Index 20 and any index above 22 fall
		// through to false.
		switch (index) {
		case 0:return keyState.isHeld((byte)16);
		case 1:return keyState.isHeld((byte)19);
		case 2:return keyState.isHeld((byte)22);
		case 3:return keyState.isHeld((byte)25);
		case 4:return keyState.isHeld((byte)18);
		case 5:return keyState.isHeld((byte)21);
		case 6:return keyState.isHeld((byte)24);
		case 7:return keyState.isHeld((byte)17);
		case 8:return keyState.isHeld((byte)20);
		case 9:return keyState.isHeld((byte)23);
		case 10:return keyState.isHeld((byte)10);
		case 11:return keyState.isHeld((byte)3);
		case 12:return (keyState.isHeld((byte)27) || keyState.isHeld((byte)7));
		case 13:return (keyState.isHeld((byte)29) || keyState.isHeld((byte)15));
		case 14:return (keyState.isHeld((byte)5) || keyState.isHeld((byte)33) || keyState.isHeld((byte)22));
		case 15:return (keyState.isHeld((byte)1) || keyState.isHeld((byte)30) || keyState.isHeld((byte)18));
		case 16:return (keyState.isHeld((byte)6) || keyState.isHeld((byte)31) || keyState.isHeld((byte)24));
		case 17:return (keyState.isHeld((byte)2) || keyState.isHeld((byte)32) || keyState.isHeld((byte)20));
		case 18:return (keyState.isHeld((byte)8) || keyState.isHeld((byte)34) || keyState.isHeld((byte)21));
		case 19:return (keyState.isHeld((byte)4) || keyState.isHeld((byte)15));
		case 21:return keyState.isHeld((byte)7);
		case 22:return keyState.isHeld((byte)15);
		default: return false;
		}
	}
	// Maps a logical action index to the raw key codes that trigger it
	public boolean isKeyTapped(int index){
		// Uses the same table as isKeyHeld with isTapped in place of isHeld, so a change to one
		// mapping has to be made in both methods to keep them in step.
		switch (index) {
		case 0:return keyState.isTapped((byte)16);
		case 1:return keyState.isTapped((byte)19);
		case 2:return keyState.isTapped((byte)22);
		case 3:return keyState.isTapped((byte)25);
		case 4:return keyState.isTapped((byte)18);
		case 5:return keyState.isTapped((byte)21);
		case 6:return keyState.isTapped((byte)24);
		case 7:return keyState.isTapped((byte)17);
		case 8:return keyState.isTapped((byte)20);
		case 9:return keyState.isTapped((byte)23);
		case 10:return keyState.isTapped((byte)10);
		case 11:return keyState.isTapped((byte)3);
		case 12:return (keyState.isTapped((byte)27) || keyState.isTapped((byte)7));
		case 13:return (keyState.isTapped((byte)29) || keyState.isTapped((byte)15));
		case 14:return (keyState.isTapped((byte)5) || keyState.isTapped((byte)33) || keyState.isTapped((byte)22));
		case 15:return (keyState.isTapped((byte)1) || keyState.isTapped((byte)30) || keyState.isTapped((byte)18));
		case 16:return (keyState.isTapped((byte)6) || keyState.isTapped((byte)31) || keyState.isTapped((byte)24));
		case 17:return (keyState.isTapped((byte)2) || keyState.isTapped((byte)32) || keyState.isTapped((byte)20));
		case 18:return (keyState.isTapped((byte)8) || keyState.isTapped((byte)34) ||keyState.isTapped((byte)21));
		case 19:return (keyState.isTapped((byte)4) || keyState.isTapped((byte)15));
		case 21:return keyState.isTapped((byte)7);
		case 22:return keyState.isTapped((byte)15);
		default: return false;
		}
	}

	public void update(){
		// The screen updates before the pointer state within the same frame.
		if(screen!=null)screen.update();
		if(pointer!=null){
			pointer.update();
		}
	}
	public void paint(Graphics g){
		// The overlay is drawn first, so the screen paints over it.
		if(overlay!=null)overlay.render(g);
		if(screen!=null)screen.render(g);
	}

	public void refresh(){
		if(screen!=null)screen.refresh();
	}

	// a pause during a run opens the pause scene
	public void pause(){
		// Run scenes are CHALLENGE_RUN and the ids 20 to 27; for example currentScene 25 satisfies
		// 20 <= 25 <= 27 and switches to PAUSE (18), leaving 25 as previousScene. Any other scene
		// is left as it is.
		if(currentScene==CHALLENGE_RUN||(currentScene>=INTRO_RUN&&currentScene<=QUICK_RUN_4))setScene(PAUSE);
	}

	/**
	 * Has no body; leaving the pause scene is not handled here.
	 */
	public void resume(){


	}

	public void release(){
		if(screen!=null){
			screen.release();
			screen = null;
		}
		// Clears the static boxes shared by PointerState and drops the pointer; createScene never
		// makes a new one, so afterwards update and setScene skip pointer work.
		PointerState.boxes = null;
		pointer=null;
	}
}
