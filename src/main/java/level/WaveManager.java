/*
 * The static part parses the level file once at class load into per-level field rows and per-wave
 * unit pairs. An instance plays one wave at a time. loadWave copies a wave's pairs into
 * spawnQueue. update runs once per frame, releases the head unit when its delay has passed and
 * adds it to the screen's unit list. isAllSpawned and isWaveOver tell when the wave is done. The
 * start tile must be set before units spawn.
 */
package level;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.SpriteSet;
import towers.ArcherTower;
import towers.BasicTower;
import towers.CannonTower;
import towers.MortarTower;
import towers.SlowTower;
import towers.Tower;
import towers.TowerBase;
import world.MapView;

import java.util.Vector;

/**
 * The level table of /levels.txt and the waves of the level being played. For each level the file
 * gives its map, lives, starting money, start tile, base tile, the number of weapons it offers and
 * its waves; each wave lists its units as pairs: the frames to wait after the unit before, and the
 * unit type 0 to 5.
 */
public final class WaveManager {

	private static final int MAP = 0;
	private static final int LIVES = 1;
	private static final int MONEY = 2;
	private static final int START_COLUMN = 3;
	private static final int START_ROW = 4;
	private static final int BASE_COLUMN = 5;
	private static final int BASE_ROW = 6;
	private static final int WEAPONS = 7;

	/** Per level: the eight fields above. */
	private static int[][] levels;
	/** Per level, per wave, per unit: delay and type. */
	private static int[][][][] waves;
	/** The unit types shown in the unit panel (16) during this run. */
	private static final boolean[] introduced = new boolean[GameConstants.unitTypeCount];

	static {
		// The file is one stream of numbers read in order: the level count, then per level its
		// eight fields and a wave count, then per wave a unit count and its delay/type pairs.
		int[] data = SpriteSet.loadData("/levels.txt");
		int at = 0;
		levels = new int[data[at++]][8];
		waves = new int[levels.length][][][];
		for (int level = 0; level < levels.length; level++) {
			// The eight fields are copied in the order of the index constants, MAP to WEAPONS.
			System.arraycopy(data, at, levels[level], 0, 8);
			at += 8;
			waves[level] = new int[data[at++]][][];
			for (int wave = 0; wave < waves[level].length; wave++) {
				// Example: a wave entry 2, 0, 0, 10, 3 makes two units, a type 0 after no delay
				// and a type 3 ten frames later.
				waves[level][wave] = new int[data[at++]][2];
				for (int unit = 0; unit < waves[level][wave].length; unit++) {
					waves[level][wave][unit][0] = data[at++];
					waves[level][wave][unit][1] = data[at++];
				}
			}
		}
	}

	private final SpriteSet soldierSprites;
	private final SpriteSet vehicleSprites;
	private final SpriteSet effectSprites;
	private final MapView mapView;
	private final Vector spawnQueue = new Vector();
	/**
	 * Starts empty rather than null, so getWaveUnits has an array before the first wave loads.
	 */
	private int[][] waveUnits = new int[0][];
	private int currentUnit;
	private int startColumn;
	private int startRow;
	/** Frames since the last unit came out. */
	private int waited;

	public WaveManager(SpriteSet soldierSprites, SpriteSet vehicleSprites, SpriteSet effectSprites, MapView mapView) {
		this.soldierSprites = soldierSprites;
		this.vehicleSprites = vehicleSprites;
		this.effectSprites = effectSprites;
		this.mapView = mapView;
	}

	public static int getLevelCount() {
		return levels.length;
	}

	public int getMapIndex(int level) {
		return levels[level][MAP];
	}

	public int getLives(int level, int map) {
		return levels[level][LIVES];
	}

	public int getStartMoney(int level, int map) {
		return levels[level][MONEY];
	}

	/** The number of weapons the level offers in the weapon panel. */
	public int getWeaponCount(int level) {
		return levels[level][WEAPONS];
	}

	public int getWaveCount(int level) {
		return waves[level].length;
	}

	public int[] getStartColumns() {
		return column(START_COLUMN);
	}

	public int[] getStartRows() {
		return column(START_ROW);
	}

	/**
	 * Builds a fresh array of one field across all levels, indexed by level.
	 */
	private static int[] column(int field) {
		int[] values = new int[levels.length];
		for (int level = 0; level < levels.length; level++) {
			values[level] = levels[level][field];
		}
		return values;
	}

	public void setStartColumn(int column) {
		startColumn = column;
	}

	public void setStartRow(int row) {
		startRow = row;
	}

	public int getBaseColumn() {
		return levels[GameConstants.levelIndex][BASE_COLUMN];
	}

	public int getBaseRow() {
		return levels[GameConstants.levelIndex][BASE_ROW];
	}

	/**
	 * Queues the wave after the given one and makes it the current wave; after the last wave the
	 * level is won.
	 */
	public void loadWave(int map, int level, int wave) {
		// wave is the wave just finished, so -1 loads wave 0; with 3 waves, a call with 2 reports
		// the level complete instead.
		if (wave + 1 >= getWaveCount(level)) {
			GameScreen.getInstance().onLevelComplete();
			return;
		}
		GameConstants.waveIndex = wave + 1;
		waveUnits = waves[level][wave + 1];
		// The queue holds the table's own pair arrays, not copies.
		spawnQueue.removeAllElements();
		for (int unit = 0; unit < waveUnits.length; unit++) {
			spawnQueue.addElement(waveUnits[unit]);
		}
		currentUnit = 0;
		waited = 0;
	}

	public Vector getSpawnQueue() {
		return spawnQueue;
	}

	/**
	 * Lets the next unit out on the start tile once its delay has passed. A unit type met for the
	 * first time is shown first in the unit panel (16) while hints are on.
	 */
	public void update() {
		if (spawnQueue.isEmpty()) {
			return;
		}
		int[] unit = (int[]) spawnQueue.firstElement();
		// waited counts frames since the last release; a delay of 0 or 1 lets the unit out on the
		// first update.
		if (++waited < unit[0]) {
			return;
		}
		// The index of the head unit in the wave: with 5 units and 3 still queued it is 2.
		currentUnit = waveUnits.length - spawnQueue.size();
		// The first time a type appears while hints are on, the game remembers its state and
		// switches to 16. The unit stays queued and waited keeps its count, so the next update
		// releases it at once. introduced is static, so a type shown once stays shown in later
		// levels.
		if (GameScreen.hintsOn && !introduced[unit[1]]) {
			introduced[unit[1]] = true;
			GameScreen.setReturnState(GameScreen.getState());
			GameScreen.setState(16);
			return;
		}
		spawnQueue.removeElementAt(0);
		waited = 0;
		TowerBase tower;
		// Types 0 to 4 have their own classes; any other value, including 5, makes a Tower.
		switch (unit[1]) {
		case 0:
			tower = new BasicTower(soldierSprites, vehicleSprites, effectSprites, mapView);
			break;
		case 1:
			tower = new ArcherTower(soldierSprites, vehicleSprites, effectSprites, mapView);
			break;
		case 2:
			tower = new SlowTower(soldierSprites, vehicleSprites, effectSprites, mapView);
			break;
		case 3:
			tower = new CannonTower(soldierSprites, vehicleSprites, effectSprites, mapView);
			break;
		case 4:
			tower = new MortarTower(soldierSprites, vehicleSprites, effectSprites, mapView);
			break;
		default:
			tower = new Tower(soldierSprites, vehicleSprites, effectSprites, mapView);
			break;
		}
		// Units appear on the start tile given through setStartColumn and setStartRow.
		tower.place(startColumn, startRow);
		GameScreen.getInstance().getTowers().addElement(tower);
	}

	/** The units of the current wave: per unit its delay and, in column 1, its type. */
	public int[][] getWaveUnits() {
		return waveUnits;
	}

	/** The unit of the current wave that comes out next, or came out last. */
	public int getCurrentUnit() {
		return currentUnit;
	}

	/** True when the wave has no unit left to come out and none alive on the map. */
	public boolean isAllSpawned() {
		// Queued units mean the wave is not done; dead units still in the list do not count.
		if (!spawnQueue.isEmpty()) {
			return false;
		}
		Vector towers = GameScreen.getInstance().getTowers();
		for (int i = 0; i < towers.size(); i++) {
			if (((TowerBase) towers.elementAt(i)).isAlive()) {
				return false;
			}
		}
		return true;
	}

	/** True when the wave's units are all out and gone from the map. */
	public boolean isWaveOver() {
		// Stricter than isAllSpawned: the unit list must be empty, so dead units still listed keep
		// this false.
		return spawnQueue.isEmpty() && GameScreen.getInstance().getTowers().isEmpty();
	}
}
