/*
 * Draws and drives the weapon panel from fixed per-weapon tables that share one index: name,
 * description, icon frame, damage, range and price. The selected index is static, so MapView and
 * BuildPanel read the chosen weapon through getSelectedIndex once the panel has moved on to
 * placement. For a placed weapon, buying only checks the money and switches state; BuildPanel
 * charges the price when the weapon is built. The air strike (index 6) is paid for and started
 * here. init must run before paint or input, because count bounds every loop.
 */
package ui;

import app.game.Boss;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.InputCommand;
import com.garlevel.TowerDefender.Utility.ObjectList;

import gfx.Font;
import sprites.SpriteSet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The weapon panel (GameScreen state 15): the weapons the level offers with their prices. Fire or
 * a tap buys the highlighted weapon when the money pays for it and goes on to its placement (20);
 * the air strike starts at once (22). The left soft key shows the weapon's info (17), the right
 * one closes the panel.
 */
public final class GameFont {

	/** The player's coins, saved and read back with the game record. */
	public static int coins;
	/**
	 * Shared by every instance and reset to 0 by init. The arrow keys and taps keep it within
	 * 0..count-1.
	 */
	private static int selectedIndex;

	private static final String[] NAMES = { "Cannon", "Laser", "Missile", "Rocket", "Launcher", "Turret",
			"Air strike", "Mine" };
	private static final String[] DESCRIPTIONS = { "Shells ground units.", "Quick light bolts.",
			"Hits hard from afar.", "Heavy close rockets.", "Tap: missile at flyer.", "Tap to aim. Deadly.",
			"Clears the map.", "Blows up on a unit." };
	/** The icon of each weapon in the weapon-selection set. */
	private static final int[] FRAMES = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * The getters return these arrays themselves, so any change a caller makes also shows in the
	 * panel.
	 */
	private static final int[] DAMAGE = { 40, 15, 80, 120, 600, 920, 5000, 400 };
	private static final int[] RANGE = { 40, 36, 56, 32, 80, 20, 320, 0 };
	private static final int[] PRICES = { 100, 150, 200, 250, 200, 300, 500, 50 };

	private final SpriteSet sprites;
	private int count;
	/**
	 * Replaced by init and initLarge, and through rowHeight and top it sets the row height and
	 * every position.
	 */
	private Font font = GameConstants.font;

	public GameFont(SpriteSet weaponSelectionSprites) {
		sprites = weaponSelectionSprites;
	}

	/** Offers the first count weapons. */
	public void init(int count) {
		// A count above the eight weapons is capped, so the tables are never read past their end.
		this.count = Math.min(count, NAMES.length);
		selectedIndex = 0;
		font = GameConstants.font;
	}

	/** The same, with the large title font. */
	public void initLarge(int count) {
		init(count);
		font = GameConstants.titleFont;
	}

	private int rowHeight() {
		// Each row fits whichever is taller, the icon or the text. A 16-pixel icon with a 12-pixel
		// font gives 20-pixel rows.
		return Math.max(sprites.getFrameHeight(0), font.getHeight()) + 4;
	}

	/** The panel sits at the bottom of the screen, below the money and wave counters. */
	private int top() {
		// Leaves one text line plus 4 pixels below the rows for the Info and Back labels. With 5
		// rows of 20 pixels and a 12-pixel font, the panel starts 116 pixels above the bottom.
		return GameConstants.screenHeight - count * rowHeight() - font.getHeight() - 4;
	}

	public void paint(Graphics g) {
		g.setColor(0x28350d);
		g.fillRect(0, top(), GameConstants.screenWidth, GameConstants.screenHeight - top());
		for (int i = 0; i < count; i++) {
			int y = top() + i * rowHeight();
			if (i == selectedIndex) {
				g.setColor(0x4b6036);
				g.fillRect(0, y, GameConstants.screenWidth, rowHeight());
			}
			sprites.drawFrame(g, FRAMES[i], 4, y + 2, 0);
			// Prices the current money can't pay are drawn grey, matching the check in buy.
			g.setColor(PRICES[i] <= GameScreen.getInstance().getMoney() ? 0xffffff : 0x808080);
			font.drawString(g, NAMES[i], 8 + sprites.getFrameWidth(0), y + 2, 0);
			font.drawString(g, "" + PRICES[i], GameConstants.screenWidth - 4, y + 2, Graphics.TOP | Graphics.RIGHT);
		}
		g.setColor(0xffffff);
		int y = top() + count * rowHeight();
		font.drawString(g, "Info", 4, y, 0);
		font.drawString(g, "Back", GameConstants.screenWidth - 4, y, Graphics.TOP | Graphics.RIGHT);
	}

	public void keyPressed(int keyCode, int action) {
		if (ExitRules.isUpKey(keyCode, action)) {
			if (selectedIndex > 0) {
				selectedIndex--;
			}
		} else if (ExitRules.isDownKey(keyCode, action)) {
			if (selectedIndex < count - 1) {
				selectedIndex++;
			}
		} else if (ExitRules.isFireKey(keyCode, action)) {
			buy();
		} else if (ExitRules.isLeftSoftKey(keyCode)) {
			// Index 7 has no info screen, so the key does nothing for it.
			if (getCurrentItem() != 7) {
				GameScreen.setState(17);
			}
		} else if (ExitRules.isRightSoftKey(keyCode)) {
			GameScreen.setState(14);
		}
	}

	/** A weapon the money does not pay for is refused. */
	private void buy() {
		GameScreen screen = GameScreen.getInstance();
		if (screen.getMoney() < PRICES[selectedIndex]) {
			return;
		}
		// Every weapon except the air strike goes on to placement without being charged here.
		if (selectedIndex != 6) {
			GameScreen.setState(20);
			return;
		}
		screen.setMoney(screen.getMoney() - PRICES[selectedIndex]);
		// The air strike is an Attacker added to both the attackers list and ObjectList. The
		// selector is then set up with the tower count and the whole map in pixels.
		Boss boss = new Boss(screen, screen.getWeaponSprites());
		screen.getAttackers().addElement(boss);
		ObjectList.insert(boss);
		screen.getSelector().setup(screen.getTowers().size(), 0, 0, GameConstants.mapColumns * GameConstants.tileWidth,
				GameConstants.mapRows * GameConstants.tileHeight);
		GameScreen.setState(22);
	}

	/** A tap on a weapon buys it; the Info and Back boxes act as the soft keys. */
	public void pointerPressed(int x, int y) {
		for (int i = 0; i < count; i++) {
			if (ExitRules.isInside(0, top() + i * rowHeight(), GameConstants.screenWidth, rowHeight(), x, y)) {
				selectedIndex = i;
				// Selecting and firing in one step means a tap buys at once.
				keyPressed(Integer.MAX_VALUE, Canvas.FIRE);
				return;
			}
		}
		int boxTop = top() + count * rowHeight();
		int boxWidth = GameConstants.screenWidth >> 1;
		// The Info and Back boxes split the width in half, are two text lines tall and start right
		// below the last row.
		if (ExitRules.isInside(0, boxTop, boxWidth, font.getHeight() << 1, x, y)) {
			keyPressed(InputCommand.leftSoftKey, 0);
		} else if (ExitRules.isInside(boxWidth, boxTop, boxWidth, font.getHeight() << 1, x, y)) {
			keyPressed(InputCommand.rightSoftKey, 0);
		}
	}

	public int getCurrentItem() {
		return selectedIndex;
	}

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	public int[] getWeaponFrames() {
		return FRAMES;
	}

	public String[] getWeaponNames() {
		return NAMES;
	}

	public String[] getWeaponDescriptions() {
		return DESCRIPTIONS;
	}

	public int[] getDamageValues() {
		return DAMAGE;
	}

	/**
	 * Equals the largest value in DAMAGE. It is not computed from the table, so the two have to be
	 * changed together.
	 */
	public int getMaxDamage() {
		return 5000;
	}

	public int[] getRangeValues() {
		return RANGE;
	}

	/**
	 * Equals the largest value in RANGE and, like getMaxDamage, is not derived from the table.
	 */
	public int getMaxRange() {
		return 320;
	}

	public int[] getPrices() {
		return PRICES;
	}
}
