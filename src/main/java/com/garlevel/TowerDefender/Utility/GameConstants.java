/*
 * Static, mutable globals read across the game: screen and tile sizes, map size, the cursor tile,
 * the camera offset, level progress, shared fonts, lazily loaded images, menu texts and the unit
 * tables. Map, cursor and camera values are written elsewhere and read by the painters and hit
 * tests.
 */
package com.garlevel.TowerDefender.Utility;

import gfx.Font;
import level.WaveManager;

/**
 * Shared sizes, indices, fonts, images and texts of the game.
 */
public final class GameConstants {

	/** The map scroll in pixels: the world point drawn at the screen's top-left corner. */
	public static final class Camera {
		public int x;
		public int y;
	}

	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int tileWidth = 16;
	/**
	 * Tile size in pixels; weapons, mines and projectiles find a tile's centre by adding half of
	 * it, 8 by default.
	 */
	public static int tileHeight = 16;
	public static int mapColumns;
	public static int mapRows;
	/**
	 * The cursor tile in columns and rows; unplaced weapons draw at cursorColumn * tileWidth.
	 */
	public static int cursorColumn;
	public static int cursorRow;
	/**
	 * One shared mutable Camera: every map painter subtracts its x and y from map positions to get
	 * screen positions.
	 */
	public static final Camera camera = new Camera();

	/** Milliseconds between two frames. */
	public static int frameDelay = 50;
	public static int borderSize = 2;
	public static int hudSpacing = 2;
	public static int panelPadding = 12;

	public static int levelIndex;
	public static int mapIndex;
	/**
	 * -1 before any wave. WaveManager.loadWave sets it to the next index, so loading from -1
	 * starts wave 0.
	 */
	public static int waveIndex = -1;
	/** One entry per level of the level table; only the first is open on a first start. */
	public static boolean[] unlockedLevels = new boolean[WaveManager.getLevelCount()];
	static {
		// Sizing the array by WaveManager.getLevelCount runs WaveManager's static initializer,
		// which reads /levels.txt, while this class initialises.
		unlockedLevels[0] = true;
	}

	/**
	 * Built once at class load from the device's system font in small, large and medium sizes.
	 */
	public static final Font font = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
	public static final Font titleFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE);
	public static final Font buttonFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM);

	/**
	 * Only resource paths are held here; each image is created on its first load call.
	 */
	public static final GameImage intro = new GameImage("/intro.png");
	public static final GameImage hudAssets = new GameImage("/menu.png");
	public static final GameImage coinImage = new GameImage("/coin.png");
	public static final GameImage baseImage = new GameImage("/base.png");
	public static final GameImage unitFrameImage = new GameImage("/unit_frame.png");
	public static final GameImage livesImage = new GameImage("/lives.png");
	public static final GameImage moneyImage = new GameImage("/money.png");
	public static final GameImage waveImage = new GameImage("/wave.png");
	public static final GameImage buttonImage = new GameImage("/button.png");
	public static final GameImage goldMedalImage = new GameImage("/medal_gold.png");
	public static final GameImage silverMedalImage = new GameImage("/medal_silver.png");
	public static final GameImage bronzeMedalImage = new GameImage("/medal_bronze.png");

	/**
	 * The main menu texts, which ScreenTransition passes to MainMenu.
	 */
	public static final String[] gameMenuItems = { "Play", "Sound On", "Help", "Exit" };
	/** Pause menu: resume, sound, a new game from level 1, main menu. */
	public static final String[] soundOnItems = { "Resume", "Sound On", "New Game", "Main Menu" };
	public static final String[] soundOffItems = { "Resume", "Sound Off", "New Game", "Main Menu" };

	public static final String basicTowerName = "Soldier";
	public static final String archerTowerName = "Commando";
	public static final String slowTowerName = "Tank";
	public static final String cannonTowerName = "Jeep";
	public static final String mortarTowerName = "Heavy Tank";
	public static final String towerName = "Chopper";

	/** Unit types 0 to 5 of the wave tables. */
	public static final int unitTypeCount = 6;
	/**
	 * Indexed by unit type, in the order of the six names above, matching unitTypeCount.
	 */
	public static final String[] unitNames = { basicTowerName, archerTowerName, slowTowerName, cannonTowerName,
			mortarTowerName, towerName };
	/** One short line each: the unit panel centres it on the screen. */
	public static final String[] unitDescriptions = { "Weak, comes in numbers.", "Tougher foot soldier.",
			"Armoured and slow.", "Light and fast.", "The toughest on the road.", "Flies: few weapons reach it." };
	/** The frame of each unit type in its sprite set: soldier set for 0 and 1, vehicle set for the rest. */
	public static final int[] unitFrames = { 18, 0, 4, 7, 1, 10 };

	/** Frames of the weapon-selection set that picture the launcher and the turret, as in GameFont. */
	public static final int spawnerImage = 4;
	public static final int turretImage = 5;
}
