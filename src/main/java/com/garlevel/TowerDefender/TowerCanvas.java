/*
 * Hosts the whole game on one full-screen canvas. A background thread repaints every frameDelay
 * milliseconds, and each paint first runs update and then render, both switching on the static
 * state. Key and pointer events are routed by that same state to the main menu, help, challenge,
 * game, pause dialog or Dispatcher screens. setState stores the new state and, for the splash-like
 * states in delayedScreens, waits briefly and then starts a ScreenTransition. Static helpers let
 * other classes in the package read or replace the screens and load or release the shared
 * GameConstants images.
 */
package com.garlevel.TowerDefender;

import com.garlevel.TowerDefender.Utility.DisplayHelper;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.InputCommand;
import screens.ChallengeScreen;
import screens.HelpScreen;
import screens.MainMenu;
import sound.SoundManager;
import menu.MenuScreen;
import app.dispatch.Dispatcher;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TowerCanvas extends Canvas implements Runnable {

	/**
	 * Screen state codes held in the static state field. The values are not contiguous, and
	 * delayedScreens matches states by value, so changing a value also changes which states get a
	 * transition.
	 */
	public static final int STATE_MAIN_MENU = 4;
	public static final int STATE_INTRO = 2;
	public static final int STATE_LOGO = 0;
	public static final int STATE_SPLASH = 1;
	public static final int STATE_GAME = 9;
	public static final int STATE_MENU_PAUSE = 12;
	public static final int STATE_MENU_SOUND = 11;
	public static final int STATE_HIGH_SCORE = 6;
	public static final int STATE_HELP = 5;
	public static final int STATE_MENU_SPLASH = 3;
	public static final int STATE_LEVEL_SPLASH = 7;
	public static final int STATE_DISPATCHER_SPLASH = 25;
	public static final int STATE_DISPATCHER=29;
	public static final int STATE_GAME_OVER_LEVELS = 10;

	/**
	 * Drives the repaint loop in run, started from the constructor; the loop never exits unless an
	 * exception escapes it.
	 */
	private Thread thread;

	private static TowerCanvas instance;

	/**
	 * Starts at STATE_LOGO, so the first paint draws the logo.
	 */
	private static int state = STATE_LOGO;

	/**
	 * Loaded on the first logo frame and dropped again by clearLogo.
	 */
	private Image logo = null;

	private GameScreen gameScreen;
	private MainMenu menuScreen;
	/**
	 * Pause dialog, built lazily from the sound-on or sound-off items according to the sound
	 * setting at the moment it is first needed; it is not rebuilt here when the setting changes
	 * later.
	 */
	private MenuScreen dialog;
	private HelpScreen helpScreen;
	private ChallengeScreen challengeScreen;
	/** Used for intro animation. */
	private int frameCount = 0;
	/**
	 * States that start a screen transition after a short delay.
	 */
	private int[] delayedScreens = { STATE_SPLASH, STATE_INTRO, STATE_MENU_SPLASH, STATE_LEVEL_SPLASH,  STATE_DISPATCHER_SPLASH};
	

	/**
	 * Reached only through getInstance. The repaint thread starts immediately, so repaints can be
	 * requested before the midlet puts the canvas on the display.
	 */
	private TowerCanvas() {
		setFullScreenMode(true);
		SoundManager.getInstance().init();
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Creates the canvas on the first call; every later call returns that same object.
	 */
	public static TowerCanvas getInstance() {
		if (instance == null) {
			instance = new TowerCanvas();
		}
		return instance;
	}

	/**
	 * On hide, when the state is main menu, menu splash or game, when music is playing, or when
	 * sound is off, this makes sure a pause dialog exists. During gameplay it then resets the
	 * dialog and switches to pause, so the player comes back to the pause menu.
	 */
	protected final void hideNotify() {
		System.out.println("hide notify ");
		if (state == STATE_MAIN_MENU || state == STATE_MENU_SPLASH || state == STATE_GAME || SoundManager.getInstance().isPlaying() || !SoundManager.getInstance().isSoundOn()) {
			if (!SoundManager.getInstance().isSoundOn()) {
				SoundManager.getInstance().stop();
			}
			if (dialog == null) {
				if (SoundManager.getInstance().isSoundOn()) {
					dialog = new MenuScreen(GameConstants.soundOnItems,
							1);
				} else {
					dialog = new MenuScreen(GameConstants.soundOffItems,
							1);
				}
			}
			
			// The switch to pause happens only in STATE_GAME, and only when GameScreen's state is
			// none of the listed codes.
			if(GameScreen.getState()!=24 && GameScreen.getState()!=28 && GameScreen.getState()!=11 ){
			if(state==STATE_GAME && GameScreen.getState()!=25 && GameScreen.getState()!=26 && GameScreen.getState()!=24 && GameScreen.getState()!=28 && GameScreen.getState()!=11 ){
			dialog.reset(0);
			setState(STATE_MENU_PAUSE);
			}
			}
		}
	}

	/**
	 * Restarts track 0 when the second main menu item reads "Sound On", outside the logo and intro
	 * screens, and only once the menu items and either the menu or the dialog exist.
	 */
	protected final void showNotify() {
		
		if (MainMenu.getMenuItems() != null&&(menuScreen != null || dialog != null)) {
			
				
				if (("Sound On").equals(""+ MainMenu.getMenuItems()[1])&& state != STATE_LOGO && state != STATE_INTRO) {
					SoundManager.getInstance().play(0);
				} 
		}
	}

	/**
	 * Exceptions are printed and swallowed, so the next repaint from the loop still runs.
	 */
	protected final void paint(Graphics g) {
		try {
		
			update();
			render(g);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	protected final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		dispatchKey(keyCode, action);
	}

	/**
	 * Only the dispatcher screen reacts to releases, and it receives the key code in both
	 * arguments.
	 */
	protected final void keyReleased(int keyCode) {
		
		switch (getState()) {
		
		case TowerCanvas.STATE_DISPATCHER:
			Dispatcher.exitApp(keyCode, keyCode);
			break;
		}
	}

	/**
	 * Repeats go to the game screen whenever it exists, whatever the current state.
	 */
	protected final void keyRepeated(int keyCode) {
		if (gameScreen != null) {
			int action = getGameAction(keyCode);
			gameScreen.keyRepeated(keyCode, action);
		}
	}

	/**
	 * In intro, any key creates the main menu if needed, starts track 0 and moves to the menu
	 * splash. Logo and level splash ignore keys. The help case relies on render having created
	 * helpScreen for STATE_HELP.
	 */
	private void dispatchKey(int keyCode, int action) {
		switch (state) {
		case STATE_LOGO:
			break;
		case STATE_INTRO:
			if (menuScreen == null) {
				menuScreen = new MainMenu(GameConstants.gameMenuItems, 1);
			}
			
				SoundManager.getInstance().play(0);
			
			setState(STATE_MENU_SPLASH);
			break;
		case STATE_MAIN_MENU:
			if (menuScreen != null) {
				menuScreen.handleKey(keyCode, action);
			}
			break;
		case STATE_HELP:
			helpScreen.handleKey(keyCode, action);
			break;
		case STATE_HIGH_SCORE:
			if (challengeScreen != null) {
				challengeScreen.handleKey(keyCode, action);
			}
			break;
		case STATE_LEVEL_SPLASH:
			
			break;
		case STATE_GAME:
			handleGameKey(keyCode, action);
			break;
		case STATE_MENU_SOUND:
		case STATE_MENU_PAUSE:
			
			if(dialog!=null)
			dialog.handleKey(keyCode, action);
			break;
		case TowerCanvas.STATE_DISPATCHER:
			Dispatcher.forwardInput(keyCode, action);
			break;
		}
	}

	/**
	 * @return the state
	 */
	public static int getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public final void setState(int state) {
		// The static field is set first, so the transition created below sees the new state.
		TowerCanvas.state = state;
		// Check if the screen is required to have a transition
		for (int i = 0; i < delayedScreens.length; i++) {
			if (delayedScreens[i] == state) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					// allow the last image to show
				}
				Thread.yield();
				new ScreenTransition(this, state);
			}
		}
	}
	
	/**
	 * Runs before render on every frame. STATE_GAME_OVER_LEVELS is turned into STATE_MENU_SPLASH
	 * here, so the render call in the same paint already sees the menu splash.
	 */
	private void update() {
		switch (state) {
		case STATE_MAIN_MENU:
			menuScreen.update();
			break;
		case STATE_GAME_OVER_LEVELS:
			setState(STATE_MENU_SPLASH);
			break;
		case STATE_MENU_PAUSE:
			// While paused with GameScreen in state 13, its state start time is pushed to now on
			// every frame, so the time measured from it stays near zero until play resumes.
			if(GameScreen.getState()==13){
				GameScreen.getInstance().setStateStartTime(System.currentTimeMillis());
			}
			break;
		case STATE_GAME:
			gameScreen.update();
			break;
		default:
			break;
		}
	}

	private void render(Graphics g) throws IOException {
		// Counted on every frame; the intro prompt uses it to blink.
		frameCount++;
		switch (state) {
		// Draws a white background and the centred logo, then moves to the splash in the same
		// frame. For example, a 240-wide screen and a 100-wide logo give x = 70.
		case STATE_LOGO:
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (logo == null) {
				logo = Image.createImage("/appon_logo.png");
			}
			g.drawImage(logo, (getWidth() - logo.getWidth()) / 2,
					(getHeight() - logo.getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);

			setState(STATE_SPLASH);
			break;
		case STATE_MENU_SPLASH:
			// The challenge screen is built once here so it is ready before the menu needs it.
			if (challengeScreen == null) {
				challengeScreen = new ChallengeScreen("CHALLENGES");
				challengeScreen.setFont(GameConstants.font);
				
				challengeScreen.init();
			}
			 

			g.setColor(0x000000);

			g.fillRect(0,0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(0xff0000);
			// The text sits at three quarters of the height (a 320-high screen gives y = 240),
			// with two lines under it, one font height and then ten more pixels below.
			g.drawString(
					" Menu Loading ",
					5,
					GameConstants.screenHeight-(GameConstants.screenHeight>>2),
					Graphics.TOP | Graphics.LEFT);

			g.drawLine(0, GameConstants.screenHeight-(GameConstants.screenHeight>>2)
					+ g.getFont().getHeight(), GameConstants.screenWidth,
					GameConstants.screenHeight-(GameConstants.screenHeight>>2) + g.getFont().getHeight());
			g.drawLine(0, GameConstants.screenHeight-(GameConstants.screenHeight>>2)
					+ g.getFont().getHeight() + 10, GameConstants.screenWidth,
					GameConstants.screenHeight-(GameConstants.screenHeight>>2) + g.getFont().getHeight() + 10);

			break;
		case STATE_INTRO:
			if (GameConstants.intro.needsLoading()) {
				GameConstants.intro.load();
			}
			g.drawImage(GameConstants.intro.getImage(), 0, 0, Graphics.TOP
					| Graphics.LEFT);
			String prompt = "Touch\\Fire to countinue";
			GameConstants.font.setStyle(Font.STYLE_PLAIN);
			// The prompt shows for three frames out of every six, which makes it blink.
			if (frameCount % 6 == 0 || frameCount % 6 == 1
					|| frameCount % 6 == 2) {
				// Centred horizontally: half the screen width minus half the text width, drawn one
				// eighth of the height above the bottom.
				GameConstants.font.drawString(g, prompt, (GameConstants.screenWidth >> 1)
						- (GameConstants.font.stringWidth(prompt) >> 1),  GameConstants.screenHeight
						- (GameConstants.screenHeight >> 3), 0);
			}

			break;
		case STATE_MAIN_MENU:

			menuScreen.render(g);

			break;
		case STATE_HELP:
			if (helpScreen == null) {
				helpScreen = new HelpScreen();
			}
			helpScreen.render(g);

			break;
		case STATE_HIGH_SCORE:
			if (challengeScreen == null) {
				challengeScreen = new ChallengeScreen("CHALLENGES");
				challengeScreen.setFont(GameConstants.font);
			
				challengeScreen.init();
			}
			 
			challengeScreen.render(g);

			break;
		case STATE_LEVEL_SPLASH:
			
			g.setColor(0x361f1f);

			g.fillRect(0,0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(0xffffff);
			// levelIndex is zero-based, so the player sees it plus one.
			GameConstants.font.drawString(
					g,
					"Level-" + (GameConstants.levelIndex + 1)+" Loading...",
					GameConstants.screenWidth>>4,
					 GameConstants.screenHeight-(GameConstants.screenHeight>>3),
					0);

			g.drawLine(0,  GameConstants.screenHeight-(GameConstants.screenHeight>>3)
					+ GameConstants.font.getHeight(), GameConstants.screenWidth,
					 GameConstants.screenHeight-(GameConstants.screenHeight>>3) + GameConstants.font.getHeight());
			g.drawLine(0,  GameConstants.screenHeight-(GameConstants.screenHeight>>3)
					+  GameConstants.font.getHeight() + 2, GameConstants.screenWidth,
					 GameConstants.screenHeight-(GameConstants.screenHeight>>3) + GameConstants.font.getHeight() + 2);

			break;
		case STATE_GAME:
			gameScreen.paint(g);
			break;
		// The game frame is drawn first so the dialog appears over the frozen game.
		case STATE_MENU_PAUSE:
		
			gameScreen.paint(g);
			dialog.paint(g);
		
			break;
		case STATE_GAME_OVER_LEVELS:
			
			g.setColor(0x000000);
			g.fillRect(0,0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(0xff0000);
			GameConstants.buttonFont.drawString(g, " Menu Loading ", 5,
					 GameConstants.screenHeight-(GameConstants.screenHeight>>2), 0);

			g.drawLine(0, GameConstants.screenHeight-(GameConstants.screenHeight>>2)
					+ g.getFont().getHeight(), GameConstants.screenWidth,
					 GameConstants.screenHeight-(GameConstants.screenHeight>>2) + g.getFont().getHeight());
			g.drawLine(0, GameConstants.screenHeight-(GameConstants.screenHeight>>2)
					+ g.getFont().getHeight() + 10, GameConstants.screenWidth,
					 GameConstants.screenHeight-(GameConstants.screenHeight>>2) + g.getFont().getHeight()
							+ 10);

			break;
		case TowerCanvas.STATE_DISPATCHER:
			Dispatcher.render(g);
			break;
		}
	}

	/**
	 * Busy-waits with yield until frameDelay milliseconds have passed, then requests a repaint.
	 * The delay is read again on every pass, so a change to frameDelay takes effect on the next
	 * frame.
	 */
	public void run() {
		long start;
		int delay;
		try {
			while (true) {
				delay = GameConstants.frameDelay;
				start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < delay) {
					Thread.yield();
				}
				repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An exit key opens the pause dialog, unless GameScreen is in one of the listed states; every
	 * other key goes to the game screen. Pointer taps on the Next area also come through here,
	 * with Integer.MAX_VALUE as the action.
	 */
	public void handleGameKey(int keyCode, int action) {
		if (ExitRules.isExitKey(keyCode)&&GameScreen.getState()!=26&&GameScreen.getState()!=24&&GameScreen.getState()!=28&&GameScreen.getState()!=25&&GameScreen.getState()!=8&&GameScreen.getState()!=15&&GameScreen.getState()!=26) {
			if (dialog == null) {
				if (SoundManager.getInstance().isSoundOn()) {
					dialog = new MenuScreen(GameConstants.soundOnItems,
							1);
				} else {
					dialog = new MenuScreen(GameConstants.soundOffItems,
							1);
				}
			}
            dialog.reset(0);
			setState(STATE_MENU_PAUSE);
		} else {
			gameScreen.keyPressed(keyCode, action);
		}
	}

	/**
	 * Only the challenge, game and dispatcher states react to presses; in game the press position
	 * is stored for GameScreen.
	 */
	protected final void pointerPressed(int x, int y) {
		switch (state) {
		case STATE_LOGO:
			break;
		case STATE_INTRO:
		
			break;
		case STATE_MAIN_MENU:
			
			break;
		case STATE_HELP:
			if (helpScreen != null) {
				return;
			} 

			break;
		case STATE_HIGH_SCORE:
			if (challengeScreen != null) {
				challengeScreen.handlePointer(x, y);
			}

			break;
		case STATE_LEVEL_SPLASH:
			break;
		case STATE_GAME:
		    GameScreen.setLastTouch(x,y);
			break;
		case STATE_MENU_PAUSE:
			
		
			break; 
		case TowerCanvas.STATE_DISPATCHER:
			Dispatcher.pointerPressed(x, y);
		}
	}
	/**
	 * Any exception thrown while handling a release is ignored.
	 */
	protected final void pointerReleased(int x, int y) {
		try{
		switch (state) {
		case STATE_LOGO:
			break;
		case STATE_INTRO:
			// A tap on the intro acts like pressing fire on key 5.
			dispatchKey(Canvas.KEY_NUM5,Canvas.FIRE);
			break;
		case STATE_MAIN_MENU:
			menuScreen.handlePointerReleased(x, y);
			break;
		case STATE_HELP:
			if (helpScreen != null) {
				helpScreen.handlePointerReleased(x, y);
			}
			break;
		case STATE_HIGH_SCORE:
			if (challengeScreen != null) {
				return;
			}
			break;

		case STATE_LEVEL_SPLASH:
			break;
		case STATE_GAME:
			 // The Next hit box sits in the bottom-right corner and measures twice the width of
			 // "Next" by twice the font height. For example, with a 30-wide "Next", a 16-high font
			 // and a 240x320 screen, it is 60x32 at (180, 288). A tap inside it acts as the right
			 // soft key, or the left one when the soft keys are swapped.
			 if (GameScreen.getState()!=25&&GameScreen.getState()!=11&&ExitRules.isInside(GameConstants.screenWidth-(GameConstants.buttonFont.stringWidth("Next")<<1), (GameConstants.screenHeight-(GameConstants.buttonFont.getHeight()))-(GameConstants.buttonFont.getHeight()), (GameConstants.buttonFont.stringWidth("Next")<<1), (GameConstants.buttonFont.getHeight()<<1), x, y)) {
					if(MainMenu.isSoftKeysSwapped())// next button
						handleGameKey(InputCommand.leftSoftKey , Integer.MAX_VALUE);
					else
						handleGameKey(InputCommand.rightSoftKey , Integer.MAX_VALUE);
				} else {
					gameScreen.handlePointer(x, y);
				}
			break;
		case STATE_MENU_PAUSE:
			dialog.handlePointer(x, y);
			break;
		case STATE_MENU_SOUND:
			
			break; 
		case TowerCanvas.STATE_DISPATCHER:
			Dispatcher.pointerReleased( x, y);
		}	
		}
		catch(Exception e) {
			
		}
	}	
		/**
		 * Help gets every drag. Game drags go on only while GameScreen's state is 13 or 14; the
		 * dispatcher gets every drag.
		 */
		protected final void pointerDragged(int x, int y) {
		if (state == STATE_HELP) {
			if (helpScreen != null) {
				helpScreen.handlePointerDragged(x, y);
			}
		}
		if (state == STATE_GAME) {
			if (state != STATE_MENU_PAUSE&&(GameScreen.getState() == 14
					|| GameScreen.getState() == 13)) {
				gameScreen.handleDrag(x, y);
			}
		}
		if (state == TowerCanvas.STATE_DISPATCHER) {
			Dispatcher.pointerDragged(x, y);
		}

	}

	/**
	 * Copies the canvas size into GameConstants, which the layout code relies on. It then sets up
	 * input and the display helper and loads the intro and HUD assets. A failure only prints its
	 * message.
	 */
	static void initGame(TowerCanvas gameCanvas) {
		try{
		GameConstants.screenWidth = gameCanvas.getWidth();
		GameConstants.screenHeight = gameCanvas.getHeight();
		InputCommand.init(instance,TowerDefenderMidlet.getInstance());	
		DisplayHelper.reset();
		DisplayHelper.attach(gameCanvas);

		GameConstants.intro.load();
		
		GameConstants.hudAssets.load();
		
	
		}
		catch(Exception ex) {
			System.out.println("ex: "+ex.getMessage());
		}
	}
	
	static MainMenu getMenuScreen(TowerCanvas gameCanvas) {
		return gameCanvas.menuScreen;
	}
	
	static MainMenu setMenuScreen(TowerCanvas gameCanvas, MainMenu menu) {
		gameCanvas.menuScreen = menu;
		return menu;
	}
	
	static GameScreen getGameScreen(TowerCanvas gameCanvas) {
		return gameCanvas.gameScreen;
	}
	
	/**
	 * Releases the same ten images that reloadResources loads.
	 */
	static void resetGameData(TowerCanvas gameCanvas){
		GameConstants.coinImage.release();
		GameConstants.unitFrameImage.release();
		GameConstants.baseImage.release();
		GameConstants.buttonImage.release();
		GameConstants.goldMedalImage.release();
		GameConstants.silverMedalImage.release();
		GameConstants.bronzeMedalImage.release();
		GameConstants.waveImage.release();
		GameConstants.livesImage.release();
		GameConstants.moneyImage.release();
		
	}
	
	static GameScreen setGameScreen(TowerCanvas gameCanvas, GameScreen game) {
		gameCanvas.gameScreen = game;
		return game;
	}
	
	static Image getLogoImage(TowerCanvas gameCanvas) {
		return gameCanvas.logo;
	}
	
	/**
	 * The img argument is ignored; the logo is cleared and null is returned.
	 */
	static Image clearLogo(TowerCanvas gameCanvas, Image img) {
		gameCanvas.logo = null; 
		return null;
	}
	
	/**
	 * Frees the intro and HUD assets loaded by initGame.
	 */
	static void releaseResources(TowerCanvas gameCanvas) {
		GameConstants.intro.release();
		GameConstants.hudAssets.release();
	}
	
	static void reloadResources(TowerCanvas gameCanvas) {
		
		
		
		GameConstants.livesImage.load();
		GameConstants.moneyImage.load();
		GameConstants.coinImage.load();
		GameConstants.unitFrameImage.load();
		GameConstants.baseImage.load();
		GameConstants.buttonImage.load();
		GameConstants.goldMedalImage.load();
		GameConstants.silverMedalImage.load();
		GameConstants.bronzeMedalImage.load();
		GameConstants.waveImage.load();
		
		
	}

	/**
	 * After this, the next menu splash or high-score frame builds a fresh challenge screen.
	 */
	static ChallengeScreen clearChallengeScreen(TowerCanvas gameCanvas, ChallengeScreen cs) {
		gameCanvas.challengeScreen = null;
		return null;
	}
	
	
}
