/*
 * Runs a tower-defence play session as a screen whose state is one static number shared by every
 * method. init loads the sprite sets and builds the map view, HUD, build panel, weapon menu and
 * wave manager; loadLevel then copies the chosen map's size into GameConstants and applies the
 * level's lives, money and weapon count. On each tick, update pairs attackers with entries of the
 * towers vector, settles entries that have finished and decides when a wave ends. paint draws the
 * scene and the state overlay, and it also advances the wave manager, effects, projectiles and the
 * wave banner. Key, tap and drag input is routed by state, and setState records the previous state
 * and starts a LevelLoader whenever state 25 is set.
 */
package com.garlevel.TowerDefender;

import app.game.Animation;
import app.game.Attacker;
import app.game.Boss;
import app.game.Cannon;
import app.game.DelayedSpawner;
import app.game.Effect;
import app.game.Laser;
import app.game.Mine;
import app.game.Missile;
import app.game.Projectile;
import app.game.Rocket;
import app.game.Selector;

import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.GameImage;
import com.garlevel.TowerDefender.Utility.InputCommand;
import com.garlevel.TowerDefender.Utility.ObjectList;

import gfx.Font;
import gfx.TileMap;

import level.WaveManager;

import screens.ChallengeScreen;
import screens.MainMenu;

import sound.SoundManager;

import sprites.Sprite;
import sprites.SpriteSet;

import towers.Tower;
import towers.TowerBase;

import ui.BuildPanel;
import ui.GameFont;
import ui.Hud;
import world.MapView;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScreen {
	/**
	 * Set by the constructor and read by static helpers such as drawVictory and drawHelpPanel,
	 * which reach instance fields through it, so a GameScreen must exist before those helpers run.
	 */
	private static GameScreen instance;
	/**
	 * One state number for the whole class. keyPressed, handlePointer, update and paint each
	 * branch on it, and setState changes it after recording the old value.
	 */
	private static int state;
	private static int previousState;
	private static int savedState;
	/**
	 * Set through setReturnState and read by the state-16 key handler, which leaves state 16 only
	 * when this value differs from the current state.
	 */
	private static int returnState;
	public static boolean showLevelPreview = false;
	/** Settings kept in the saved game; soundOn is the SoundManager switch. */
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean hintsOn = true;
	private Sprite arrowSprite;
	private SpriteSet backgroundSprites;
	private SpriteSet soldierSprites;
	private SpriteSet vehicleSprites;
	private SpriteSet weaponSprites;
	private SpriteSet weaponSelectionSprites;
	private SpriteSet effectSprites;
	private MapView mapView;
	private Hud hud;
	private GameFont gameFont;
	private BuildPanel buildPanel;
	private Vector attackers;
	private Vector effects = new Vector();
	private Vector projectiles = new Vector();
	private Vector mines = new Vector();
	private Vector towers;
	/**
	 * Static so drawVictory can read it. loadLevel replaces it with the level's value unless the
	 * wave manager reports -1, and update takes one away for each entry that reaches its end X
	 * while it is above zero.
	 */
	public static int lives = 1;
	/**
	 * coins and money start each level at zero through resetLevel, which init calls, so the
	 * initializers here are overwritten. loadLevel may then set money to the level's start amount,
	 * and settled entries add to both.
	 */
	private int coins = 0;
	private int money = 50;
	private WaveManager waveManager;
	/**
	 * Start of the current timed phase. paint shows the wave banner and holds back
	 * waveManager.update for 3000 ms after it, and states 22 and 23 restart it when a wave ends.
	 */
	private long stateStartTime = System.currentTimeMillis();
	/**
	 * Time of the last lost life. Starting at 0 keeps the base-pointing arrow hidden until a life
	 * is lost, because the current time is far more than 3000 ms past zero.
	 */
	private long lifeLostTime = 0L;
	private Animation animation;
	private Selector selector;
	/**
	 * Slide offset of the two 30-pixel bars painted in state 22. paint adds 3 at two places in
	 * each frame, so it climbs 6, 12 and so on and stops at 30 after five frames.
	 */
	private int barOffset = 0;
	/**
	 * Number of weapons for the level, read from the wave manager in loadLevel and passed to the
	 * GameFont init call.
	 */
	private int weaponCount = 1;
	public static boolean helpShown = false;
	public static boolean flagD = false;
	public static boolean flagE = false;
	public static boolean flagF = false;
	/**
	 * Banner text pieces built in resetLevel. waveLabelWidth is the label width plus half the
	 * number width, and waveSlideX starts at its negative so the banner enters from the left edge.
	 */
	private String waveLabel;
	private String waveNumberText;
	public int waveLabelWidth;
	private int waveLabelY;
	public int waveSlideX;
	private Sprite arrowRight;
	private Sprite arrowLeft;
	private Sprite arrowTop;
	private Sprite arrowBottom;
	private Sprite arrowCenter;
	/**
	 * Indexed by unit type, the value held in column 1 of a wave unit row. init points types 0 and
	 * 1 at the soldier sprites and types 2 to 5 at the vehicle sprites.
	 */
	private SpriteSet[] unitSprites = new SpriteSet[GameConstants.unitTypeCount];
	/**
	 * Life and speed per unit type for the state-16 info panel. Each bar is drawn against its
	 * maximum, so type 1 shows 180 of 5000 life and 4 of 9 speed.
	 */
	private int[] unitLifeValues = new int[] { 50, 180, 1000, 300, 5000, 600 };
	private int unitLifeMax = 5000;
	private int[] unitSpeedValues = new int[] { 4, 4, 6, 9, 3, 5 };
	private int unitSpeedMax = 9;
	public static boolean largeFont = false;
	/**
	 * Last touch position, shared by handlePointer and handleDrag. handleDrag measures movement
	 * from it and only moves it once a drag passes dragSlop pixels.
	 */
	private static int lastTouchX;
	private static int lastTouchY;
	private int dragSlop = 10;
	/**
	 * Set when a drag scrolls the map, so that the next handlePointer call is swallowed instead of
	 * being taken as a tap.
	 */
	private boolean dragConsumed = false;
	/**
	 * States that start a LevelLoader in setState; the only entry is 25, the loading screen.
	 */
	private static int[] overlayStates = new int[] { 25 };

	public GameScreen() {
		instance = this;
	}

	/**
	 * Sprite sets must load before the objects built from them. waveManager must exist before
	 * resetLevel, which clears its spawn queue and builds the arrow sprites from vehicleSprites.
	 * The animation and selector are created after the reset.
	 */
	public final void init() {
		backgroundSprites = new SpriteSet();
		backgroundSprites.init(SpriteSet.loadData("/background.GT"), true);
		weaponSprites = new SpriteSet();
		weaponSprites.init(SpriteSet.loadData("/weapons.GT"), true);
		weaponSelectionSprites = new SpriteSet();
		weaponSelectionSprites.init(SpriteSet.loadData("/weapons-selection.GT"), true);
		gameFont = new GameFont(weaponSelectionSprites);
		soldierSprites = new SpriteSet();
		soldierSprites.init(SpriteSet.loadData("/soldier.GT"), true);
		vehicleSprites = new SpriteSet();
		vehicleSprites.init(SpriteSet.loadData("/vehicales.GT"), true);
		effectSprites = new SpriteSet();
		effectSprites.init(SpriteSet.loadData("/effects.GT"), true);
		hud = new Hud(weaponSelectionSprites, this);
		mapView = new MapView(backgroundSprites, gameFont, effectSprites, this);
		buildPanel = new BuildPanel(weaponSelectionSprites);
		towers = new Vector();
		attackers = new Vector();
		waveManager = new WaveManager(soldierSprites, vehicleSprites, effectSprites, mapView);
		resetLevel();
		animation = new Animation(effectSprites, 3);
		selector = new Selector(effectSprites, 3);
		selector.setup(1, 0, 0, 0, 0);
		unitSprites[0] = soldierSprites;
		unitSprites[1] = soldierSprites;
		unitSprites[2] = vehicleSprites;
		unitSprites[3] = vehicleSprites;
		unitSprites[4] = vehicleSprites;
		unitSprites[5] = vehicleSprites;
		showLevelPreview = false;
	}

	/**
	 * Clears the spawn queue, every object vector and the shared ObjectList, zeroes coins and
	 * money, and sets waveIndex to -1, so the banner number waveIndex + 2 reads 1. It dereferences
	 * waveManager, the vectors and vehicleSprites, so it cannot run before init.
	 */
	public final void resetLevel() {
		coins = 0;
		money = 0;
		GameConstants.waveIndex = -1;
		waveManager.getSpawnQueue().removeAllElements();
		towers.removeAllElements();
		attackers.removeAllElements();
		effects.removeAllElements();
		projectiles.removeAllElements();
		mines.removeAllElements();
		ObjectList.getObjects().removeAllElements();
		waveLabel = " Wave ";
		waveNumberText = "" + (GameConstants.waveIndex + 2);
		arrowRight = new Sprite(vehicleSprites, 1);
		arrowLeft = new Sprite(vehicleSprites, 2);
		arrowTop = new Sprite(vehicleSprites, 3);
		arrowBottom = new Sprite(vehicleSprites, 4);
		arrowCenter = new Sprite(vehicleSprites, 5);
		// For example, a 50-pixel label and an 8-pixel number give a width of 54, so the banner
		// starts at x -54.
		waveLabelWidth = GameConstants.font.stringWidth(waveLabel) + (GameConstants.font.stringWidth(waveNumberText) >> 1);
		waveSlideX = -waveLabelWidth;
		waveLabelY = GameConstants.screenHeight >> 1;
	}

	/**
	 * Routes a key by state, and every key is ignored in state 25. Help states 16 to 19 close
	 * their overlay, the results screens 24, 26 and 28 act on soft or fire keys, and placement
	 * states pass the key to the map view and then, when something is selected, to the build
	 * panel.
	 */
	public final void keyPressed(int keyCode, int action) {
		if ((state != 8) && (state == 25)) {
			return;
		}
		switch (state) {
		case 11:
			return;
		case 13:
			mapView.keyPressed(keyCode, action);
			return;
		case 14:
			mapView.keyPressed(keyCode, action);
			return;
		case 15:
			gameFont.keyPressed(keyCode, action);
			return;
		case 16:
			// Leaves the unit info only when the return state differs from the current one, saving
			// through TowerDefenderMidlet.saveState first.
			if (returnState != state) {
				System.out.println("character help is sores");
				TowerDefenderMidlet.saveState();
				setState(returnState);
			}
			break;
		case 17:
			// Any key closes the weapon info back to state 15, except while the menu's current
			// item is 7, when nothing changes.
			if (gameFont.getCurrentItem() != 7) {
				setState(15);
				return;
			}
			break;
		case 18:
			// Goes back to whatever setState recorded before 18 was entered; setState itself keeps
			// 18 out of previousState.
			setState(previousState);
			return;
		case 19:
			if (!helpShown) {
				setState(14);
				return;
			}
			break;
		case 24:
			// The right soft key advances: waveIndex is set to -1 and levelIndex is raised by one
			// before state 25 starts the loader. The sound plays only when menu item 1 reads
			// "Sound On" and the canvas is past its logo and intro states.
			if (ExitRules.isRightSoftKey(keyCode)) {
				if ("Sound On".equals("" + MainMenu.getMenuItems()[1])) {
					if (TowerCanvas.getState() != TowerCanvas.STATE_LOGO) {
						if (TowerCanvas.getState() != TowerCanvas.STATE_INTRO)
							SoundManager.getInstance().play(0);
					}
				}
				showLevelPreview = false;
				GameConstants.waveIndex = -1;
				GameConstants.levelIndex++;
				setState(25);

			}
			if (ExitRules.isLeftSoftKey(keyCode)) {
				GameConstants.waveIndex = 0;
				if ("Sound On".equals("" + MainMenu.getMenuItems()[1])) {
					if (TowerCanvas.getState() != TowerCanvas.STATE_LOGO) {
						if (TowerCanvas.getState() != TowerCanvas.STATE_INTRO)
							SoundManager.getInstance().play(0);
					}
				}
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_MENU_SPLASH);
				return;
			}
			break;

		case 26:
			if (ExitRules.isLeftSoftKey(keyCode)) {
				GameConstants.waveIndex = 0;
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_MENU_SPLASH);
				return;
			}
			break;

		case 28:
			// Retry goes to state 25 without changing levelIndex, so the same level loads again.
			// Home resets the level first and then returns to the menu splash.
			if (ExitRules.isFireKey(keyCode, action) || ExitRules.isRightSoftKey(keyCode)) {
				if ("Sound On".equals("" + MainMenu.getMenuItems()[1])) {
					if (TowerCanvas.getState() != TowerCanvas.STATE_LOGO) {
						if (TowerCanvas.getState() != TowerCanvas.STATE_INTRO)
							SoundManager.getInstance().play(0);
					}
				}
				showLevelPreview = false;
				setState(25);
				return;
			}

			if (ExitRules.isLeftSoftKey(keyCode)) {
				resetLevel();
				if ("Sound On".equals("" + MainMenu.getMenuItems()[1])) {
					if (TowerCanvas.getState() != TowerCanvas.STATE_LOGO) {
						if (TowerCanvas.getState() != TowerCanvas.STATE_INTRO)
							SoundManager.getInstance().play(0);
					}
				}
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_MENU_SPLASH);
				return;
			}
			break;

		// No break here, so after the map view takes the key it also reaches the build panel when
		// something is selected.
		case 20:
			mapView.keyPressed(keyCode, action);
		case 21:
			if (buildPanel.getSelection() != null) {
				buildPanel.keyPressed(keyCode, action);
				return;
			}
			break;
		case 23:
			return;
		default:
			break;
		}
	}

	public final void keyRepeated(int keyCode, int action) {
		// A repeat is treated as a fresh press, so holding a key keeps acting on it.
		keyPressed(keyCode, action);
	}

	/**
	 * Draws one frame and also drives timing: it advances the wave manager, updates effects and
	 * projectiles, slides the wave banner, loads the next wave, and moves state 13 to 14 and state
	 * 27 to 28. Drawing runs in this order: map, mines, HUD, objects, base, lives, arrow, banner,
	 * state overlay, then the left HUD column and the soft button.
	 */
	public final void paint(Graphics g) {
		// State 25 skips the whole scene and paints only the loading screen in the switch below.
		if (state != 25) {
			if ((state != 25) && (state != 25)) {
				mapView.paint(g);
				for (int i = 0; i < mines.size(); i++) {
					Mine mine = (Mine) mines.elementAt(i);
					mine.drawBody(g);
				}
			}
			// The HUD is hidden in state 20, where the placement highlight is drawn instead.
			if ((state != 25) && (state != 20)) {
				hud.paint(g);
			}
			// State 22 draws the selector and two bars that slide in from the top and bottom edges
			// by barOffset.
			if (state == 22) {
				selector.paint(g);
				g.setColor(0);
				int i = 0;
				if (barOffset < 30) {
					barOffset += 3;
				}
				g.fillRect(0, barOffset - 30, GameConstants.screenWidth, 30);
				g.fillRect(0, GameConstants.screenHeight - barOffset, GameConstants.screenWidth, 30);
			}
			if (state == 20) {
				mapView.getPlacementGrid().paintHighlight(g);
			}
			// The base sits at its column times tileWidth, one row above its base row, minus the
			// camera. In state 22 it is drawn before the objects so they cover it; in other states
			// it is drawn after them, on top.
			if (state == 22) {
				g.drawImage(GameConstants.baseImage.getImage(),
						waveManager.getBaseColumn() * GameConstants.tileWidth - GameConstants.camera.x,
						(waveManager.getBaseRow() - 1) * GameConstants.tileHeight - GameConstants.camera.y, 0);
			}
			// Draws attackers and tower entries in ObjectList order. The size is checked again
			// before each access, so a list that shrinks during painting is not read past its end.
			for (int i = 0; i < ObjectList.getObjects().size(); i++) {
				if (ObjectList.getObjects().size() > i) {
					Object object = ObjectList.getObjects().elementAt(i);
					if ((object instanceof Attacker)) {
						((Attacker) object).paint(g);
					}
					if ((object instanceof TowerBase)) {
						((TowerBase) object).paint(g);
					}
				}
			}
			if (state == 22) {
				g.setColor(0);
				if (barOffset < 30) {
					barOffset += 3;
				}
				g.fillRect(0, barOffset - 30, GameConstants.screenWidth, 30);
				g.fillRect(0, GameConstants.screenHeight - barOffset, GameConstants.screenWidth, 30);
			}
			if (state != 22) {
				g.drawImage(GameConstants.baseImage.getImage(),
						waveManager.getBaseColumn() * GameConstants.tileWidth - GameConstants.camera.x,
						(waveManager.getBaseRow() - 1) * GameConstants.tileHeight - GameConstants.camera.y, 0);
			}
			// The lives count is right-aligned against the lives image in the top-right corner and
			// centred on that image's height.
			g.drawImage(GameConstants.livesImage.getImage(),
					GameConstants.screenWidth - GameConstants.livesImage.getImage().getWidth(), 0, 0);
			GameConstants.font.drawString(g, lives + "",
					GameConstants.screenWidth - GameConstants.livesImage.getImage().getWidth()
							- GameConstants.font.stringWidth(lives + ""),
					(GameConstants.livesImage.getImage().getHeight() >> 1) - (GameConstants.font.getHeight() >> 1), 0);
			// The wave manager advances only in play states 14, 15, 20 and 21, only while the
			// canvas is not paused, and only 3000 ms after stateStartTime, so spawning waits until
			// the banner has gone.
			if ((TowerCanvas.getState() != TowerCanvas.STATE_MENU_PAUSE) && ((state == 14) || (state == 21) || (state == 15) || (state == 20)) &&

					System.currentTimeMillis() - stateStartTime > 3000L) {
				waveManager.update();
			}
			// After a life is lost, point an arrow at the base (or at its screen edge when it is off screen)
			if ((state != 27) && (System.currentTimeMillis() - lifeLostTime < 3000L)) {
				// Frame 13's size places the edge arrows. The checks run in order: base near or
				// past the right edge, at or left of the left edge, at or above the top, near or
				// past the bottom. Otherwise the centre arrow is drawn at the base itself.
				int width = GameConstants.baseImage.getImage().getWidth();
				int height = GameConstants.baseImage.getImage().getHeight();
				int spriteW = vehicleSprites.getFrameWidth(13);
				int spriteH = vehicleSprites.getFrameHeight(13);
				int baseX = waveManager.getBaseColumn() * GameConstants.tileWidth - GameConstants.camera.x;
				int baseY = (waveManager.getBaseRow() - 1) * GameConstants.tileHeight - GameConstants.camera.y;
				if (baseX >= GameConstants.screenWidth - (width >> 1)) {
					arrowRight.paint(g, GameConstants.screenWidth, (GameConstants.screenHeight >> 1) + (spriteH >> 1), 0,
							true);
				} else if (baseX <= 0) {
					arrowLeft.paint(g, 0, (GameConstants.screenHeight >> 1) + (spriteH >> 1), 0, true);
				} else if (baseY <= 0) {
					arrowTop.paint(g, (GameConstants.screenWidth >> 1) - (spriteW >> 1), 0, 0, true);
				} else if (baseY >= GameConstants.screenHeight - (height >> 1)) {
					arrowBottom.paint(g, (GameConstants.screenWidth >> 1) - (spriteW >> 1),
							GameConstants.screenHeight - spriteH, 0, true);
				} else {
					arrowCenter.paint(g, baseX, baseY, 0, true);
				}
			}
		}
		// The banner and wave-loading block runs during the first 3000 ms of a phase, and at all
		// times in states 13, 14, 15, 20 and 21.
		if ((System.currentTimeMillis() - stateStartTime < 3000L) || (state == 13) || (state == 15)
				|| (state == 20) || (state == 21) || (state == 14)) {
			// This branch keeps waveNumberText as last built, which reads 1 after resetLevel. It
			// applies when coming from help state 19, or on the first wave of the first level in
			// state 15 or 20.
			if ((previousState == 19) || (((state == 15) || (state == 20)) && (GameConstants.levelIndex == 0)
					&& (GameConstants.waveIndex == 0))) {
				if (System.currentTimeMillis() - stateStartTime <= 3000L) {
					// The banner moves right 5 pixels per paint while it is negative, then snaps
					// to 0. From -54 it reaches +1 on the 11th paint and is set to 0 on the 12th.
					if (waveSlideX < 0) {
						waveSlideX += 5;
					} else {
						waveSlideX = 0;
					}
					vehicleSprites.drawFrame(g, 12, waveSlideX, waveLabelY, 0);

					int[] arr = new int[4];
					vehicleSprites.getFrameBounds(12, arr, 0);
					// The number is centred on the first value of frame 12's bounds and centred
					// vertically on the frame.
					GameConstants.font.drawString(g, waveNumberText,
							waveSlideX + arr[0] - (GameConstants.font.stringWidth(waveNumberText) >> 1), waveLabelY + (
							(vehicleSprites.getFrameHeight(12) >> 1) - (GameConstants.font.getHeight() >> 1)), 0);
				}
			} else {
				// In all other cases the banner shows the 1-based wave number taken from
				// waveIndex.
				waveNumberText = "" + (GameConstants.waveIndex + 1);
				if (System.currentTimeMillis() - stateStartTime <= 3000L) {
					if (waveSlideX < 0) {
						waveSlideX += 5;
					} else {
						waveSlideX = 0;
					}
					vehicleSprites.drawFrame(g, 12, waveSlideX, waveLabelY, 0);
					int[] arr = new int[4];
					vehicleSprites.getFrameBounds(12, arr, 0);
					GameConstants.font.drawString(g, waveNumberText,
							waveSlideX + arr[0] - (GameConstants.font.stringWidth(waveNumberText) >> 1), waveLabelY + (
							(vehicleSprites.getFrameHeight(12) >> 1) - (GameConstants.font.getHeight() >> 1)), 0);
				} else {
					// After the banner time, when both the spawn queue and the towers vector are
					// empty and the state is outside 16 to 19, the wave for the current map, level
					// and wave index is loaded and old effects are dropped. This check repeats on
					// every paint, so it loads again each time both become empty.
					if ((waveManager.getSpawnQueue().size() <= 0) && (instance.towers.size() <= 0) && (
							state != 19) && (state != 18) && (state != 16)
							&& (state != 17)) {
						towers.removeAllElements();
						// Load next wave
						waveManager.loadWave(GameConstants.mapIndex, GameConstants.levelIndex, GameConstants.waveIndex);
						effects.removeAllElements();
					}
					// Moves the between-waves state 13 into play once the banner has finished.
					if (state == 13) {
						setState(14);
					}
				}
			}
		}
		switch (state) {
		case 8:
			g.setColor(0);
			g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(16711680);
			g.drawString(" Game Loading ", 5, GameConstants.screenHeight - (GameConstants.screenHeight >> 2), 0);
			g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight(),
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight());
			g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10,
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10);
			break;
		case 14:
		case 15:
		case 20:
		case 21:
			// Effects update only while the canvas is not paused. An effect that reports a hit
			// sets its target's health to -1, and every effect is drawn either way.
			for (int i = 0; i < effects.size(); i++) {
				Effect effect = (Effect) effects.elementAt(i);
				if (TowerCanvas.getState() != TowerCanvas.STATE_MENU_PAUSE)
					effect.update();
				if (effect.hasHit()) {
					effect.getTarget().setHealth(-1);
				}
				effect.paint(g);
			}
			// A true result from update is taken to mean the projectile left the vector, so the
			// index steps back and the next projectile is not skipped.
			for (int i = 0; i < projectiles.size(); i++) {
				Projectile projectile = (Projectile) projectiles.elementAt(i);
				if (projectile.update(g, projectiles, towers)) {
					i--;
				}
			}
			if (state == 15) {
				gameFont.paint(g);
			}
			if ((state == 21) && (buildPanel.getSelection() != null)) {
				buildPanel.paint(g);
			}
			break;
		case 16:
			// The unit type, read from column 1 of the current wave unit row, indexes the sprites,
			// frame, name, description, speed and life alike.
			SpriteSet sprites = unitSprites[waveManager.getWaveUnits()[waveManager.getCurrentUnit()][1]];
			int imageId = GameConstants.unitFrames[waveManager.getWaveUnits()[waveManager.getCurrentUnit()][1]];
			String title = GameConstants.unitNames[waveManager.getWaveUnits()[waveManager.getCurrentUnit()][1]];
			String description = GameConstants.unitDescriptions[waveManager.getWaveUnits()[waveManager.getCurrentUnit()][1]];
			int speed = unitSpeedValues[waveManager.getWaveUnits()[waveManager.getCurrentUnit()][1]];
			int life = unitLifeValues[waveManager.getWaveUnits()[waveManager.getCurrentUnit()][1]];
			// The Life bar and the Speed bar each measure against their own maximum.
			drawUnitPanel(g, true, GameConstants.font, sprites, imageId, title, description, 3342336,
					12332825, life, unitLifeMax, speed, unitSpeedMax);
			break;
		case 17:
			// Weapon info uses the selected GameFont index. Passing false makes drawUnitPanel
			// label the bars Damage and Range and measure them against the menu's maxima.
			imageId = gameFont.getWeaponFrames()[GameFont.getSelectedIndex()];
			title = gameFont.getWeaponNames()[GameFont.getSelectedIndex()];
			description = gameFont.getWeaponDescriptions()[GameFont.getSelectedIndex()];
			drawUnitPanel(g, false, GameConstants.font, weaponSelectionSprites, imageId, title, description,
					2635021, 39194, gameFont.getDamageValues()[GameFont.getSelectedIndex()], gameFont.getMaxDamage(),
					gameFont.getRangeValues()[GameFont.getSelectedIndex()], gameFont.getMaxRange());
			break;
		case 19:
			// A unitId of 1 selects the icon layout, which sizes the panel to the wrapped line
			// count.
			drawHelpPanel(g, GameConstants.font, 1, -1,
					"Plant the weapon on highlighted position will give Max wave distroy factor ", 2635021,
					39194);
			break;

		case 18:
			drawHelpPanel(g, GameConstants.titleFont, -1, -1, "INGAME_HELP_STATE", 2635021, 39194);
			break;
		case 24:
			// Victory shows Next on the right and Home on the left; the final-game screen 26 shows
			// only a Home label.
			drawVictory(g, GameConstants.titleFont, GameConstants.font, 2635021, 39194, coins, money);
			drawButton(g, "Next", GameConstants.font, true);
			drawButton(g, "Home", GameConstants.font, false);
			break;
		case 26:
			drawVictory(g, GameConstants.titleFont, GameConstants.font, 2635021, 39194, coins, money);
			GameConstants.font.drawString(g, "Home", 0, GameConstants.screenHeight - GameConstants.font.getHeight(), 0);
			break;
		case 25:
			g.setColor(3546911);
			g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(16777215);
			g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight(),
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight());
			g.drawLine(0, GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight() + 2,
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight() + 2);
			// The level number is shown 1-based.
			if (showLevelPreview) {
				MapView.paintPreview(g);
			}
			GameConstants.font.drawString(g, "Level-" + (GameConstants.levelIndex + 1) + " Loading...",
					GameConstants.screenWidth >> 4,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3), 0);
			break;
		case 28:
			animation.paint(g);
			drawHelpPanel(g, GameConstants.titleFont, -1, -1, "You Lost", 3342336, 12332825);
			drawButton(g, "Retry", GameConstants.font, true);
			drawButton(g, "Home", GameConstants.font, false);
			break;
		case 27:
			g.drawImage(GameConstants.baseImage.getImage(),
					waveManager.getBaseColumn() * GameConstants.tileWidth - GameConstants.camera.x,
					(waveManager.getBaseRow() - 1) * GameConstants.tileHeight - GameConstants.camera.y, 0);
			// Game over plays the animation over the base. Once it finishes, sound 3 plays and
			// state 28 shows the lost panel with Retry and Home.
			animation.paint(g);

			if (animation.isFinished()) {
				SoundManager.getInstance().play(3);
				setState(28);

			}
			break;
		}
		// Left HUD column: coins, then the wave as current over total, then money. Each row sits
		// lower by hudSpacing plus the coin image height. Money's icon is right-aligned to the
		// coin image's width, so all three values start at the same x.
		if (state != 25) {
			g.setColor(16777215);
			int startX = GameConstants.hudSpacing;
			GameConstants.font.setColor(0);
			g.drawImage(GameConstants.coinImage.getImage(), 0, startX, 0);
			GameConstants.font.drawString(g, "" + coins, GameConstants.coinImage.getImage().getWidth(), startX, 20);
			startX += GameConstants.hudSpacing + GameConstants.coinImage.getImage().getHeight();
			g.drawImage(GameConstants.waveImage.getImage(), 0, startX, 0);
			GameConstants.font.drawString(g,
					"" + (GameConstants.waveIndex + 1) + "\\" + waveManager.getWaveCount(GameConstants.levelIndex),

					GameConstants.coinImage.getImage().getWidth(), startX, 20);
			startX += GameConstants.hudSpacing + GameConstants.coinImage.getImage().getHeight();
			g.drawImage(GameConstants.moneyImage.getImage(),
					GameConstants.coinImage.getImage().getWidth() - GameConstants.moneyImage.getImage().getWidth(),
					startX,

					0);
			GameConstants.font.drawString(g, "" + money, GameConstants.coinImage.getImage().getWidth(), startX, 20);
			// Outside states 26, 15, 24 and 28, and while not paused, the MENU button is drawn and
			// paint returns. Otherwise, outside state 26, a Select button is drawn while paused.
			if ((state != 26) && (state != 15) && (state != 24) && (state != 28)) {
				if (TowerCanvas.getState() != TowerCanvas.STATE_MENU_PAUSE) {
					drawButton(g, "MENU", GameConstants.font, true);
					return;
				}

			}

			if (state != 26) {
				if (TowerCanvas.getState() == TowerCanvas.STATE_MENU_PAUSE) {
					drawButton(g, "Select", GameConstants.font, true);
				}

			}

		}
	}

	public final boolean isMapBusy() {
		return mapView.isBusy();
	}

	/**
	 * True when the cursor tile on layer 2 holds tile 22 and the map view is not busy.
	 */
	public final boolean isCursorOnFreeSlot() {
		if ((mapView.getTileMap().getTile(GameConstants.cursorColumn, GameConstants.cursorRow, 2) == 22)
				&& (!mapView.isBusy())) {
			return true;
		}
		return false;
	}

	/**
	 * Below level 13, placement is refused unless the canvas is in STATE_LEVEL_SPLASH or the
	 * screen is in state 25. Past that check, only layer-2 tiles 23, 24 and 31 accept a placement.
	 */
	public final boolean canPlaceAt(int column, int row) {
		if (GameConstants.levelIndex < 13) {
			if ((TowerCanvas.getState() != TowerCanvas.STATE_LEVEL_SPLASH) && (state != 25))
				return false;
		}
		if ((mapView.getTileMap().getTile(column, row, 2) == 23) ||
				(mapView.getTileMap().getTile(column, row, 2) == 24) ||

				(mapView.getTileMap().getTile(column, row, 2) == 31))

			return true;
		return false;
	}

	/**
	 * Advances game logic by one tick. State 8 resets the level on every tick. The play states run
	 * towers, targeting, settlement and cleanup, and states 22 and 23 decide when a wave ends.
	 */
	public final void update() {
		switch (state) {
		case 8:
			resetLevel();
			return;
		case 11:
			return;
		case 13:
			return;
		case 14:
		case 15:
		case 20:
		case 21:
		case 22:
		case 27:
			// Every entry is handed to ObjectList.insert whether or not it is alive, which is how
			// paint finds it; only alive entries update.
			for (int towerIndex = 0; towerIndex < towers.size(); towerIndex++) {
				if (((TowerBase) towers.elementAt(towerIndex)).isAlive()) {
					((TowerBase) towers.elementAt(towerIndex)).update();
				}
				ObjectList.insert(towers.elementAt(towerIndex));
			}
			// Each attacker without a target takes the first qualifying entry in towers order. A
			// non-mine needs the entry alive and in range. A DelayedSpawner takes only Tower
			// entries, and Cannon, Laser, Missile and Rocket take only entries that are not Tower.
			// A Mine takes a non-Tower entry at its trigger point, with no alive check.
			for (int attackerIndex = 0; attackerIndex < attackers.size(); attackerIndex++) {
				Attacker attacker = (Attacker) attackers.elementAt(attackerIndex);
				for (int floorIndex = 0; floorIndex < towers.size(); floorIndex++) {
					TowerBase tower = (TowerBase) towers.elementAt(floorIndex);
					if (attacker.hasTarget())
						continue;
					if (((!(attacker instanceof Mine))) && (attacker.isInRange(tower.getPosX(), tower.getPosY()))
							&& (tower.isAlive())) {
						if (((!(attacker instanceof DelayedSpawner)))
								|| (((attacker instanceof DelayedSpawner)) && ((tower instanceof Tower)))) {
							if ((((!(attacker instanceof Cannon))) && ((!(attacker instanceof Laser)))
									&& ((!(attacker instanceof Missile))) && ((!(attacker instanceof Rocket))))
									|| ((!(tower instanceof Tower)))) {
								attacker.setHasTarget(true);
								attacker.setTarget(tower);
							}
						}
					} else if ((!(tower instanceof Tower))
							&& ((attacker instanceof Mine))
							&& (((Mine) attacker).isTriggeredAt(tower.getPosX(), tower.getPosY()))) {
						attacker.setHasTarget(true);
						attacker.setTarget(tower);
					}
				}
				// After attacking, the target is released when it leaves range, measured at its
				// centre rather than its position, or when it is no longer alive, so the next tick
				// can choose again.
				if (attacker.hasTarget()) {
					attacker.attack();
					if (attacker.getTarget() != null) {
						if (attacker.isInRange(attacker.getTarget().getCenterX(), attacker.getTarget().getCenterY())) {
							if (!attacker.getTarget().isAlive()) {
								attacker.setHasTarget(false);
								attacker.setTarget(null);
							}
						} else {
							attacker.setHasTarget(false);
							attacker.setTarget(null);
						}
					}
				}
			}
			// The map view itself updates only in placement state 20.
			if (state == 20) {
				mapView.update();
			}
			// Entries that are active and not moving-at-endX stay in the list. The rest are
			// removed. A moving entry that reached its end X costs a life and starts the
			// three-second arrow. One that was not moving pays getScore into coins and getReward
			// into money. The index steps back after each removal so the next entry is not
			// skipped.
			if (towers.size() != 0) {
				for (int i = 0; i < towers.size(); i++) {
					TowerBase towerBase = (TowerBase) towers.elementAt(i);
					if (towerBase.isActive()) {
						if ((!towerBase.isMoving()) || (towerBase.getPosX() != towerBase.getEndX())) {
							continue;
						}
					}
					// A moving entry at its end X costs one life only while lives are above zero,
					// and it is set to state -1. Reaching zero starts the animation with 20 and
					// the base image's position and size, tells the map view, and enters state 27.
					// The loop still settles the remaining entries in this tick.
					if ((lives > 0) && (towerBase.isMoving()) && (towerBase.getPosX() == towerBase.getEndX())) {
						lives -= 1;
						lifeLostTime = System.currentTimeMillis();
						towerBase.setState(-1);
						if (lives <= 0) {
							animation.start(20, waveManager.getBaseColumn() * GameConstants.tileWidth, (waveManager
									.getBaseRow() - 1) * GameConstants.tileHeight,
									GameConstants.baseImage.getImage().getWidth(),
									GameConstants.baseImage.getImage().getHeight());
							mapView.onGameOver();
							setState(27);
						}
					}
					if (!towerBase.isMoving()) {
						instance.coins += towerBase.getScore();
						instance.money += towerBase.getReward();
					}
					if (ObjectList.getObjects().contains(towerBase)) {
						ObjectList.getObjects().removeElement(towerBase);
					}
					towers.removeElementAt(i);
					i--;
					continue;

				}
				// This cleanup also runs only while the towers vector is not empty. A Boss past
				// the map's right edge, mapColumns times tileWidth, is removed and the scan stops,
				// so at most one leaves per tick. Inactive mines leave both attackers and mines.
				for (int i = 0; i < attackers.size(); i++) {
					Attacker attacker = (Attacker) attackers.elementAt(i);
					if (((attacker instanceof Boss))
							&& (GameConstants.mapColumns * GameConstants.tileWidth < attacker.x)) {
						ObjectList.getObjects().removeElement(attacker);
						attackers.removeElement(attacker);
						break;
					}
					if (((attacker instanceof Mine)) && (!attacker.isActive())) {
						attackers.removeElement(attacker);
						mines.removeElement(attacker);
						System.out.println("mines removed");
						i--;
					}
				}
				// With lives left and every unit spawned, play states 15, 20 and 21 only log
				// completion. Any other state here except 22 moves to 23, which waits for the wave
				// to end.
				if ((lives > 0) && (waveManager.isAllSpawned()) && (state != 22)) {
					if ((state == 15) || (state == 20) || (state == 21)) {
						if ((waveManager.isAllSpawned()) && (waveManager.isWaveOver())) {
							System.out.println("wave complete");
						}
					} else
						setState(23);
				}
			}
			// Effects are dropped once their animation finishes, and the index steps back after
			// each removal.
			if (effects.size() != 0) {
				for (int i = 0; i < effects.size(); i++) {
					Effect effect = (Effect) effects.elementAt(i);
					if (effect.getAnimation().isFinished()) {
						effects.removeElementAt(i);
						i--;
					}
				}
			}
			if (state == 22) {
				for (int towerIndex = 0; towerIndex < towers.size(); towerIndex++) {
					TowerBase towerBase = (TowerBase) towers.elementAt(towerIndex);
					// In state 22, entries whose centre lies left of Boss.boundaryX are set to
					// state -1.
					if (Boss.boundaryX > towerBase.getCenterX()) {
						towerBase.setState(-1);
					}
				}
				// When the selector has no targets left the sequence ends. It goes to 23 with a
				// fresh timer if every unit has spawned, and back to play state 14 otherwise.
				if (selector.getTargets().size() == 0) {
					if (waveManager.isAllSpawned()) {
						stateStartTime = System.currentTimeMillis();
						setState(23);
						return;
					}
					setState(14);
					return;
				}
			}
			break;
		case 23:
			// Once the wave is fully spawned and over, the timer restarts and waveSlideX moves
			// back by waveLabelWidth, so the banner slides in again during state 13; paint loads
			// the next wave from there. With waveSlideX at 0 and a width of 54, the banner
			// restarts at -54.
			if ((waveManager.isAllSpawned()) && (waveManager.isWaveOver())) {
				System.out.println("wave complete");
				stateStartTime = System.currentTimeMillis();
				waveSlideX -= waveLabelWidth;
				setState(13);
			}
			break;
		case 24:
			return;
		}
	}

	/**
	 * Returns the field itself, so callers add effects straight into the list that paint and
	 * update walk.
	 */
	public final Vector getEffects() {
		return effects;
	}

	/**
	 * Leaving states 12, 11, 17 and 18 leaves previousState and savedState untouched, so returning through
	 * previousState skips over them. For example, 14 then 18 then setState(previousState) lands
	 * back on 14. The loader check runs after the assignment, so LevelLoader receives the new
	 * state.
	 */
	public static void setState(int stateValue) {
		if ((state != 12) && (state != 11) && (state != 17) && (state != 18)) {
			previousState = savedState = state;
		}
		state = stateValue;
		for (int i = 0; i < overlayStates.length; i++)
			if (overlayStates[i] == state)
				new LevelLoader(state);
	}

	public static int getPreviousState() {
		return previousState;
	}

	public static int getSavedState() {
		return savedState;
	}

	public final GameFont getGameFont() {
		return gameFont;
	}

	public static void setReturnState(int state) {
		returnState = state;
	}

	public final Selector getSelector() {
		return selector;
	}

	/**
	 * Lets other classes restart the 3000 ms banner and spawn delay used by paint.
	 */
	public final void setStateStartTime(long stateStartTimeValue) {
		stateStartTime = stateStartTimeValue;
	}

	public final long getStateStartTime() {
		return stateStartTime;
	}

	public static int getState() {
		return state;
	}

	public final MapView getMapView() {
		return mapView;
	}

	public static GameScreen getInstance() {
		return instance;
	}

	public final Vector getAttackers() {
		return attackers;
	}

	public final SpriteSet getVehicleSprites() {
		return vehicleSprites;
	}

	public final WaveManager getWaveManager() {
		return waveManager;
	}

	public final Vector getTowers() {
		return towers;
	}

	public final int getWeaponCount() {
		return weaponCount;
	}

	public final BuildPanel getBuildPanel() {
		return buildPanel;
	}

	/**
	 * Only changes the index; the map and wave data load in loadLevel.
	 */
	public static void setLevelIndex(int levelIndex) {
		GameConstants.levelIndex = levelIndex;
	}

	public final SpriteSet getWeaponSprites() {
		return weaponSprites;
	}

	public final int getMoney() {
		return money;
	}

	public final void setMoney(int moneyValue) {
		money = moneyValue;
	}

	public static boolean isHelpShown() {
		return helpShown;
	}

	public final void setHelpShown(boolean show) {
		helpShown = true;
	}

	public final Vector getMines() {
		return mines;
	}

	/**
	 * Records a touch point without dispatching it, so a later handleDrag measures from there.
	 */
	public static void setLastTouch(int touchX, int touchY) {
		lastTouchX = touchX;
		lastTouchY = touchY;
	}

	/**
	 * Handles a tap. A tap that follows a scrolling drag is swallowed once. In most states the
	 * bottom-right area, twice the width of Next in the title font and twice its height, acts as
	 * the right soft key, or as the left one when MainMenu reports swapped keys. All other taps
	 * route by state.
	 */
	public final void handlePointer(int touchX, int touchY) {
		lastTouchX = touchX;
		lastTouchY = touchY;
		if (dragConsumed) {
			dragConsumed = false;
			return;
		}
		// States 15, 24, 26 and 28 are left out here and handle taps on their own below.
		if (((state != 15) && (state != 28) && (state != 15) && (state != 24) && (state != 26))
				&& (ExitRules.isInside(GameConstants.screenWidth - (GameConstants.titleFont.stringWidth("Next") << 1),

						GameConstants.screenHeight - (GameConstants.titleFont.getHeight() << 1),
						GameConstants.titleFont.stringWidth("Next") << 1,
						GameConstants.titleFont.getHeight() << 1, lastTouchX, lastTouchY))) {
			if (MainMenu.isSoftKeysSwapped()) {
				TowerCanvas.getInstance().handleGameKey(InputCommand.leftSoftKey, Integer.MAX_VALUE);

				return;
			}

			TowerCanvas.getInstance().handleGameKey(InputCommand.rightSoftKey, Integer.MAX_VALUE);

			return;

		}

		switch (state) {
		case 11:
			return;
		case 13:
		case 14:
			mapView.pointerPressed(touchX, touchY);
			return;
		case 15:
			gameFont.pointerPressed(touchX, touchY);
			return;
		case 16:
			// Taps on the info and help overlays become a key press with action 8, so a tap acts
			// there as any key would.
			keyPressed(Integer.MAX_VALUE, 8);
			return;
		case 17:
			keyPressed(Integer.MAX_VALUE, 8);
			return;
		case 18:
			keyPressed(Integer.MAX_VALUE, 8);
			return;
		case 19:
			keyPressed(Integer.MAX_VALUE, 8);
			return;
		case 20:
			// No break here, so after the map view gets the tap the build panel also gets it when
			// something is selected.
			mapView.pointerPressed(touchX, touchY);
		case 21:
			if (buildPanel.getSelection() != null) {
				buildPanel.pointerPressed(touchX, touchY);
				return;
			}
			break;
		case 24:
			// Results screen: the bottom-left area, twice the width of HOMe and twice the font
			// height, sends the left soft key for Home, and the bottom-right area sends the right
			// one for Next. Both are mirrored when soft keys are swapped.
			if (ExitRules.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.stringWidth("HOMe") << 1, GameConstants.font.getHeight() << 1, lastTouchX,
					lastTouchY)) {

				if (MainMenu.isSoftKeysSwapped()) {
					keyPressed(InputCommand.rightSoftKey, Integer.MAX_VALUE);

					return;
				}
				keyPressed(InputCommand.leftSoftKey, Integer.MAX_VALUE);

				return;
			}
			if (ExitRules.isInside(GameConstants.screenWidth - (GameConstants.font.stringWidth("Next") << 1),

					GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.stringWidth("Next") << 1,
					GameConstants.font.getHeight() << 1, lastTouchX, lastTouchY)) {

				if (MainMenu.isSoftKeysSwapped()) {
					keyPressed(InputCommand.leftSoftKey, Integer.MAX_VALUE);

					return;
				}
				keyPressed(InputCommand.rightSoftKey, Integer.MAX_VALUE);

				return;
			}
			break;
		case 26:
			// The final screen has only the Home area.
			if (ExitRules.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.stringWidth("HOMe") << 1, GameConstants.font.getHeight() << 1, touchX, touchY)) {

				if (MainMenu.isSoftKeysSwapped()) {
					keyPressed(InputCommand.rightSoftKey, Integer.MAX_VALUE);

					return;
				}
				keyPressed(InputCommand.leftSoftKey, Integer.MAX_VALUE);
			}
			break;
		case 28:
			// Lost screen: a bottom-left area for Home and a bottom-right area for Retry, both
			// mirrored when soft keys are swapped.
			if (ExitRules.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.stringWidth("HOMe") << 1, GameConstants.font.getHeight() << 1, touchX, touchY)) {
				if (MainMenu.isSoftKeysSwapped()) {
					keyPressed(InputCommand.rightSoftKey, Integer.MAX_VALUE);

					return;
				}
				keyPressed(InputCommand.leftSoftKey, Integer.MAX_VALUE);
				return;
			}
			if (ExitRules.isInside(GameConstants.screenWidth - (GameConstants.font.stringWidth("HOMe") << 1),

					GameConstants.screenHeight - (GameConstants.buttonImage.getImage().getHeight() << 1),
					GameConstants.font.stringWidth("HOMe") << 1, GameConstants.font.getHeight() << 1, touchX, touchY)) {
				if (MainMenu.isSoftKeysSwapped()) {
					keyPressed(InputCommand.leftSoftKey, Integer.MAX_VALUE);

					return;
				}
				keyPressed(InputCommand.rightSoftKey, Integer.MAX_VALUE);
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Scrolls the map in states 13, 14 and 23 once the finger is more than dragSlop pixels from
	 * the last recorded point. Smaller moves keep the old point, so they add up until they pass
	 * it. Only the dominant axis scrolls.
	 */
	public final void handleDrag(int touchX, int touchY) {
		if ((Math.abs(touchX - lastTouchX) > dragSlop) || (Math.abs(touchY - lastTouchY) > dragSlop)) {
			switch (state) {
			case 13:
			case 14:
			case 23:
				dragConsumed = true;
				// Deltas run opposite to the finger: moving from x 100 to x 80 gives deltaX 20,
				// which scrolls the view 20 pixels right.
				int deltaX = lastTouchX - touchX;
				int deltaY = lastTouchY - touchY;
				lastTouchX = touchX;
				lastTouchY = touchY;
				TileMap tileMap = mapView.getTileMap();
				// Scroll along the dominant drag axis, clamped to the map bounds
				if (Math.abs(deltaX) > Math.abs(deltaY)) {
					int newX = mapView.getScrollX() + deltaX;
					// newX is clamped between 0 and the map width minus the screen width. When the
					// map is narrower than the screen the upper bound is negative, and the zero
					// check that follows wins.
					if (newX > tileMap.getColumns() * tileMap.getTileWidth() - GameConstants.screenWidth) {
						newX = tileMap.getColumns() * tileMap.getTileWidth() - GameConstants.screenWidth;
					}
					if (newX < 0) {
						newX = 0;
					}
					// The cursor follows the screen centre: a scroll of 100, a 240-pixel screen
					// and 16-pixel tiles give column (100 + 120) / 16 = 13.
					GameConstants.cursorColumn = (newX + (GameConstants.screenWidth >> 1)) / tileMap.getTileWidth();
					mapView.setScrollX(newX);
				} else {
					int newY = mapView.getScrollY() + deltaY;
					if (newY > tileMap.getRows() * tileMap.getTileHeight() - GameConstants.screenHeight) {
						newY = tileMap.getRows() * tileMap.getTileHeight() - GameConstants.screenHeight;
					}
					if (newY < 0) {
						newY = 0;
					}
					GameConstants.cursorRow = (newY + (GameConstants.screenHeight >> 1)) / tileMap.getTileHeight();
					mapView.setScrollY(newY);
				}
			}
		}
	}

	/**
	 * Returns false for -1 or any index at or past the level count, leaving everything unchanged.
	 * Otherwise it loads the level's map, copies its size and tile size into GameConstants for the
	 * rest of the game, centres the cursor, and applies the level's lives, money, weapon count and
	 * start cell.
	 */
	public final boolean loadLevel(int levelIndex) {
		if ((levelIndex == -1) || (levelIndex >= waveManager.getLevelCount())) {
			System.out.println("level loading is invalid");
			return false;
		}
		GameConstants.levelIndex = levelIndex;
		GameConstants.mapIndex = waveManager.getMapIndex(levelIndex);
		// Map indices 0 and 1 load each other's map, and in those two cases backgroundSprites is
		// dropped.
		if (GameConstants.mapIndex == 0) {
			backgroundSprites = null;
			mapView.loadMap(1);
		} else if (GameConstants.mapIndex == 1) {
			backgroundSprites = null;
			mapView.loadMap(0);
		} else {
			mapView.loadMap(GameConstants.mapIndex);
		}
		GameConstants.mapRows = mapView.getTileMap().getRows();
		GameConstants.mapColumns = mapView.getTileMap().getColumns();
		GameConstants.tileWidth = mapView.getTileMap().getTileWidth();
		GameConstants.tileHeight = mapView.getTileMap().getTileHeight();
		// The cursor starts on the tile under the screen centre, for example 120 / 16 = 7 for a
		// 240-pixel screen and 16-pixel tiles.
		GameConstants.cursorColumn = (GameConstants.screenWidth >> 1) / GameConstants.tileWidth;
		GameConstants.cursorRow = (GameConstants.screenHeight >> 1) / GameConstants.tileHeight;
		mapView.reset();
		// A -1 from getLives leaves both the current lives and the current money in place.
		if (waveManager.getLives(GameConstants.levelIndex, GameConstants.mapIndex) != -1) {
			lives = waveManager.getLives(GameConstants.levelIndex, GameConstants.mapIndex);
		}
		if (waveManager.getLives(GameConstants.levelIndex, GameConstants.mapIndex) != -1) {
			money = waveManager.getStartMoney(GameConstants.levelIndex, GameConstants.mapIndex);
		}
		weaponCount = waveManager.getWeaponCount(GameConstants.levelIndex);
		// The start column and start row arrays are indexed by level.
		waveManager.setStartColumn(waveManager.getStartColumns()[GameConstants.levelIndex]);
		waveManager.setStartRow(waveManager.getStartRows()[GameConstants.levelIndex]);
		// largeFont selects the large layout of the weapon menu.
		if (largeFont) {
			gameFont.initLarge(weaponCount);
		} else {
			gameFont.init(weaponCount);
		}
		return true;
	}

	/**
	 * Plays sound 2 and opens the victory screen, where drawVictory records the medal and
	 * progress.
	 */
	public final void onLevelComplete() {
		SoundManager.getInstance().play(2);
		setState(24);
	}

	/**
	 * Both indices are reset to 0 before the final screen, so drawVictory, which runs on every
	 * paint of state 26, scores against level 0.
	 */
	public final void onGameComplete() {
		GameConstants.waveIndex = 0;
		GameConstants.levelIndex = 0;
		SoundManager.getInstance().play(2);
		setState(26);
	}

	/**
	 * The medal follows the share of starting lives kept: above 70 is gold (0), above 40 is silver
	 * (1), otherwise bronze (2). For example, 7 of 10 lives gives exactly 70, which earns silver.
	 * A level that sets no lives (-1 or 0) earns bronze.
	 * This runs on every paint of states 24 and 26. The save calls only fire when a medal improves
	 * (a lower index is better) or a level unlocks.
	 */
	private static void drawVictory(Graphics g, Font headerFont, Font bodyFont, int headerColor, int bodyColor,
	                                int totalCoins, int totalMoney) {
		int earnedScore = totalMoney + totalCoins;
		int levelLives = instance.waveManager.getLives(GameConstants.levelIndex, GameConstants.mapIndex);
		// Integer arithmetic: 2 of 3 lives gives 200 / 3 = 66, which earns silver.
		int percentage = levelLives > 0 ? lives * 100 / levelLives : 0;
		int medalIndex = 0;
		String medalText = "BRAVO";
		GameImage medalImage = GameConstants.goldMedalImage;
		if (percentage > 70) {
			medalIndex = 0;
		} else if (percentage > 40) {
			medalIndex = 1;
			medalText = "Welldone";
			medalImage = GameConstants.silverMedalImage;
		} else {
			medalIndex = 2;
			medalText = "Good";
			medalImage = GameConstants.bronzeMedalImage;
		}
		if ((ChallengeScreen.progress < GameConstants.levelIndex + 1)
				|| (ChallengeScreen.scores[GameConstants.levelIndex] > medalIndex)) {
			ChallengeScreen.scores[GameConstants.levelIndex] = medalIndex;
			TowerDefenderMidlet.saveState();
		}
		// ChallengeScreen.progress rises by at most one per call and stops once it reaches levelIndex + 2.
		if (ChallengeScreen.progress < GameConstants.levelIndex + 2) {
			ChallengeScreen.progress += 1;
			TowerDefenderMidlet.saveState();
		}
		if (medalImage.needsLoading()) {
			medalImage.load();
		}
		int medalHeight = medalImage.getImage().getHeight();
		int verticalPadding = GameConstants.panelPadding;
		// Panel height is two header lines, the padding, 8 and the medal height, plus three body
		// lines. With a header of 12, padding 8, medal 20 and body lines of 10, that is 60 + 30 =
		// 90, centred on the screen.
		int panelHeight = (headerFont.getHeight() << 1) + verticalPadding + 8 + medalHeight;
		int totalPanelHeight = panelHeight + bodyFont.getHeight() * 3;
		int startY = (GameConstants.screenHeight >> 1) - (totalPanelHeight >> 1);
		g.setColor(headerColor);
		g.fillRect(0, startY, GameConstants.screenWidth, totalPanelHeight);
		g.setColor(bodyColor);
		g.fillRect(0, startY, GameConstants.screenWidth, 3);
		g.drawLine(0, startY + (verticalPadding >> 2), GameConstants.screenWidth, startY + (verticalPadding >> 2));
		g.fillRect(0, startY + totalPanelHeight - 3, GameConstants.screenWidth, 3);
		g.drawLine(0, startY + totalPanelHeight - (verticalPadding >> 2), GameConstants.screenWidth,

				startY + totalPanelHeight - (verticalPadding + 3 >> 2));

		int currentY = startY + (verticalPadding >> 2) + (verticalPadding >> 1);
		if (state == 26) {
			headerFont.drawString(g, "Congratulation", GameConstants.screenWidth >> 1, currentY, 17);
		} else {
			headerFont.drawString(g, "VICTORY", GameConstants.screenWidth >> 1, currentY, 17);
		}
		currentY += headerFont.getHeight() + (verticalPadding >> 1);
		int bonusRowWidth = medalImage.getImage().getWidth() + bodyFont.stringWidth(medalText) + 2;
		// Subtraction binds tighter than the shift, so this is (screenWidth - rowWidth) / 2;
		// widths of 240 and 100 give 70.
		int bonusRowStartX = GameConstants.screenWidth - bonusRowWidth >> 1;
		g.drawImage(medalImage.getImage(), bonusRowStartX, currentY, 0);
		bonusRowStartX += 2 + medalImage.getImage().getWidth();
		bodyFont.drawString(g, medalText, bonusRowStartX, currentY + (medalImage.getImage().getHeight() >> 1), 68);
		currentY += medalImage.getImage().getHeight();
		// The "Game Score" row shows the coins field and "Money Earned" shows the money field. The
		// total is their sum.
		bodyFont.drawString(g, "Game Score: " + totalCoins, GameConstants.screenWidth >> 1, currentY, 17);
		currentY += bodyFont.getHeight();
		bodyFont.drawString(g, "Money Earned: " + totalMoney, GameConstants.screenWidth >> 1, currentY, 17);
		currentY += bodyFont.getHeight();
		currentY += 4;
		g.setColor(0);
		// The rule above the total spans the total text's width, centred on the screen by the same
		// precedence.
		int totalTextWidth = bodyFont.stringWidth("Total Score: " + earnedScore);
		g.drawLine(GameConstants.screenWidth - totalTextWidth >> 1, currentY,
				GameConstants.screenWidth + totalTextWidth >> 1,
				currentY);
		currentY += 4;
		bodyFont.drawString(g, "Total Score: " + earnedScore, GameConstants.screenWidth >> 1, currentY, 17);
	}

	/**
	 * Draws a full-width banded panel centred vertically. With unitId -1 the panel is four lines
	 * plus padding high and the text is centred by its one-line width. Otherwise the height
	 * follows the wrapped line count at the width left beside frame 32, the icon sits at the left
	 * and the text follows it.
	 */
	private static void drawHelpPanel(Graphics g, Font bodyFont, int unitId, int unused, String helpText,
	                                  int headerColor, int bodyColor) {
		int verticalPadding = GameConstants.panelPadding;
		int textWidth = GameConstants.screenWidth - 10;
		int panelHeight = (bodyFont.getHeight() << 2) + verticalPadding;
		int startX = 0;
		int startY = (GameConstants.screenHeight >> 1) - (panelHeight >> 1);
		if (unitId != -1) {
			int lineCount = bodyFont.getLineCount(helpText,
					textWidth - instance.weaponSelectionSprites.getFrameWidth(32), panelHeight);
			panelHeight = bodyFont.getHeight() * lineCount + verticalPadding;
			startX = 5;
			startY = (GameConstants.screenHeight >> 1) - (panelHeight >> 1);
		}
		g.setColor(headerColor);
		g.fillRect(0, startY, GameConstants.screenWidth, panelHeight);
		g.setColor(bodyColor);
		g.fillRect(0, startY, GameConstants.screenWidth, 3);
		g.drawLine(0, startY + (verticalPadding >> 2), GameConstants.screenWidth, startY + (verticalPadding >> 2));
		g.fillRect(0, startY + panelHeight - 3, GameConstants.screenWidth, 3);
		g.drawLine(0, startY + panelHeight - (verticalPadding >> 2), GameConstants.screenWidth,

				startY + panelHeight - (verticalPadding + 3 >> 2));

		int textX;
		int textY;
		if (unitId != -1) {
			textY = startY + (verticalPadding >> 1);
			// The icon sprite is created on the first frame and drawn from the next one on
			if (instance.arrowSprite == null) {
				instance.arrowSprite = new Sprite(instance.weaponSelectionSprites, 1);
			} else {
				instance.arrowSprite.paint(g, startX, textY, 0, true);
			}
			textX = startX + (instance.weaponSelectionSprites.getFrameWidth(32) + 5);
			textWidth -= instance.weaponSelectionSprites.getFrameWidth(32);
		} else {
			textX = (GameConstants.screenWidth >> 1) - (bodyFont.stringWidth(helpText) >> 1);
			textY = (GameConstants.screenHeight >> 1) - (bodyFont.getHeight() >> 1);
		}
		bodyFont.drawWrapped(g, helpText, textX, textY, textWidth, panelHeight, 0);
	}

	/**
	 * Draws a bordered button on the bottom edge, either at the left or flush right. Its width is
	 * the text plus two M widths and its height one and a half lines; text of 30 and an M of 8
	 * give 46 by 18 with a 12-pixel font. The label is drawn with GameConstants.font and centred
	 * by buttonFont's metrics.
	 */
	private static void drawButton(Graphics g, String buttonText, Font buttonFont,
	                               boolean alignRight) {
		int buttonWidth = buttonFont.stringWidth(buttonText) + (buttonFont.charWidth('M') << 1);
		int buttonHeight = buttonFont.getHeight() + (buttonFont.getHeight() >> 1);
		int buttonY = GameConstants.screenHeight - buttonHeight;
		int buttonX;
		if (alignRight) {
			buttonX = GameConstants.screenWidth - (buttonWidth - 1);
		} else {
			buttonX = 0;
		}
		g.setColor(9475462);
		g.drawRect(buttonX, buttonY, buttonWidth, buttonHeight);
		g.setColor(4081451);
		g.fillRect(buttonX + 1, buttonY + 1, buttonWidth, buttonHeight);
		g.setColor(2436120);
		g.drawRect(buttonX, buttonY + buttonHeight - 1, buttonWidth, 1);
		g.drawRect(buttonX + buttonWidth - 3, buttonY, 1, buttonHeight);
		GameConstants.font.drawString(g, buttonText,
				buttonX + ((buttonWidth >> 1) - (buttonFont.stringWidth(buttonText) >> 1)),
				buttonY + ((buttonHeight >> 1) - (buttonFont.getHeight() >> 1)), 0);
	}

	/**
	 * The projectile object itself is queued and given its shooter, so each shot needs its own
	 * instance. Shots beyond getMaxShots are dropped without notice.
	 */
	public final void fireProjectile(Projectile projectile, Attacker attacker) {
		if (attacker.getShotCount() < attacker.getMaxShots()) {
			projectile.setShooter(attacker);
			projectiles.addElement(projectile);
			attacker.setShotCount(attacker.getShotCount() + 1);
		}
	}

	/**
	 * resetLevel runs first because it still needs waveManager, the vectors and the sprite sets.
	 * Afterwards most references are null, so init must run again before the screen is used.
	 */
	public final void release() {
		resetLevel();
		arrowSprite = null;
		backgroundSprites = null;
		soldierSprites.release();
		soldierSprites = null;
		vehicleSprites.release();
		vehicleSprites = null;
		weaponSprites.release();
		weaponSprites = null;
		weaponSelectionSprites.release();
		weaponSelectionSprites = null;
		effectSprites.release();
		effectSprites = null;
		mapView = null;
		hud = null;
		gameFont = null;
		buildPanel = null;
		attackers = null;
		effects = null;
		towers = null;
		waveManager = null;
	}

	/**
	 * Draws the info panel: a banded full-width box, the sprite frame, a centred title, two
	 * labelled bars and the wrapped description. showStats selects the Life and Speed labels and
	 * the framed icon layout; otherwise the labels are Damage and Range. The height starts at one
	 * line plus 20 and, when imageId is not -1, grows by the frame height, the wrapped description
	 * lines and 20 more.
	 */
	private void drawUnitPanel(Graphics g, boolean showStats, Font bodyFont, SpriteSet spriteSet,
	                           int imageId, String title, String description, int headerColor, int bodyColor,
	                           int value1, int maxValue1, int value2, int maxValue2) {
		int panelHeight = bodyFont.getHeight() + 20;
		int startX = 5;
		int startY = (GameConstants.screenHeight >> 1) - (panelHeight >> 1);
		if (imageId != -1) {
			int lineCount = bodyFont.getLineCount(description, GameConstants.screenWidth - 20, panelHeight);
			panelHeight += spriteSet.getFrameHeight(imageId) + bodyFont.getHeight() * lineCount + 20;
			startY = (GameConstants.screenHeight >> 1) - (panelHeight >> 1);
		}
		g.setColor(headerColor);
		g.fillRect(0, startY, GameConstants.screenWidth, panelHeight);
		g.setColor(bodyColor);
		g.fillRect(0, startY, GameConstants.screenWidth, 3);
		g.drawLine(0, startY + 5, GameConstants.screenWidth, startY + 5);
		g.fillRect(0, startY + panelHeight - 3, GameConstants.screenWidth, 3);
		g.drawLine(0, startY + panelHeight - 5, GameConstants.screenWidth, startY + panelHeight - 5);
		if ((imageId != -1) && (showStats)) {
			startY += 10;
			// A frame narrower than unitFrameImage is centred in that image's width and the text
			// column moves past the image; a wider frame uses its own width.
			if (spriteSet.getFrameWidth(imageId) < GameConstants.unitFrameImage.getImage().getWidth()) {
				spriteSet.drawFrame(g, imageId, startX + (GameConstants.unitFrameImage.getImage().getWidth() >> 1),
						startY + (GameConstants.unitFrameImage.getImage().getHeight() >> 1) + bodyFont.getHeight(), 0);
				startX += 5 + GameConstants.unitFrameImage.getImage().getWidth();
			} else {
				spriteSet.drawFrame(g, imageId, startX + (spriteSet.getFrameWidth(imageId) >> 1),
						startY + (spriteSet.getFrameHeight(imageId) >> 1) + bodyFont.getHeight(), 0);
				startX += 5 + spriteSet.getFrameWidth(imageId);
			}
		} else {
			startY += 10;
			spriteSet.drawFrame(g, imageId, startX, startY + bodyFont.getHeight(), 0);
			startX += 5 + spriteSet.getFrameWidth(imageId);
		}
		bodyFont.drawString(g, title, (GameConstants.screenWidth >> 1) - (bodyFont.stringWidth(title) >> 1), startY, 0);
		// Each bar is a quarter of the screen wide.
		int barWidth = GameConstants.screenWidth >> 2;
		if (showStats) {
			startY += bodyFont.getHeight() + (bodyFont.getHeight() >> 1);
			bodyFont.drawString(g, "Life - ", startX, startY, 0);
			// The fill is value times barWidth over the maximum, keeping 7 extra bits through the
			// divide, with a floor of 3 pixels. Speed 4 of 9 on a 60-pixel bar gives 30720 / 9 =
			// 3413, shifted down to 26, while life 180 of 5000 gives 2, raised to 3. A maximum of
			// zero throws ArithmeticException.
			int filledWidth = (value1 * barWidth << 7) / maxValue1 >> 7;
			if (filledWidth < 3) {
				filledWidth = 3;
			}
			// In every row the bar starts after the width of Damage-, so the two bars line up.
			drawBar(g, startX + bodyFont.stringWidth("Damage-"), startY + (bodyFont.getHeight() >> 1), barWidth, 3,
					filledWidth);
			startY += bodyFont.getHeight();
			bodyFont.drawString(g, "Speed- ", startX, startY, 0);
			filledWidth = (value2 * barWidth << 7) / maxValue2 >> 7;
			if (filledWidth < 3) {
				filledWidth = 3;
			}
			drawBar(g, startX + bodyFont.stringWidth("Damage-"), startY + (bodyFont.getHeight() >> 1), barWidth, 3,
					filledWidth);
		} else {
			startY += bodyFont.getHeight() + (bodyFont.getHeight() >> 1);
			bodyFont.drawString(g, "Damage- ", startX, startY, 0);
			int filledWidth = (value1 * barWidth << 7) / maxValue1 >> 7;
			if (filledWidth < 3) {
				filledWidth = 3;
			}
			drawBar(g, startX + bodyFont.stringWidth("Damage-"), startY + (bodyFont.getHeight() >> 1), barWidth, 3,
					filledWidth);
			startY += bodyFont.getHeight();
			bodyFont.drawString(g, "Range - ", startX, startY, 0);
			filledWidth = (value2 * barWidth << 7) / maxValue2 >> 7;
			if (filledWidth < 3) {
				filledWidth = 3;
			}
			drawBar(g, startX + bodyFont.stringWidth("Damage-"), startY + (bodyFont.getHeight() >> 1), barWidth, 3,
					filledWidth);
		}
		startY += bodyFont.getHeight() + (bodyFont.getHeight() >> 1);
		if (showStats) {
			System.out.println("------------------------1");
			// The stats layout centres the description by its one-line width but never left of x
			// 5; the weapon layout starts at x 5, one line lower.
			bodyFont.drawWrapped(g, description, Math.max(5, (GameConstants.screenWidth >> 1) - (bodyFont.stringWidth(description) >> 1)),
					startY + (bodyFont.getHeight() >> 1), GameConstants.screenWidth - 10,
					panelHeight - startY, 0);
		} else {
			System.out.println("------------------------2");
			bodyFont.drawWrapped(g, description, 5, startY + bodyFont.getHeight(), GameConstants.screenWidth - 10,
					panelHeight - startY, 0);
		}
	}

	/**
	 * Draws a track of maxLength, then the filled part of the given length one pixel lower, then
	 * the outline around the track.
	 */
	private static void drawBar(Graphics g, int x, int y, int maxLength, int height, int length) {
		g.setColor(16711680);
		g.fillRect(x, y, maxLength - 1, 3);
		g.setColor(65280);
		g.fillRect(x, y + 1, length, 3);
		g.setColor(16777215);
		g.drawRect(x, y, maxLength, 3);
	}
}
