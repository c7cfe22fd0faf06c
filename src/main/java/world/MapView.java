/*
 * Loads a level's tile map, draws the visible tiles, and keeps the cursor and camera in
 * GameConstants, where Hud, BuildPanel and the weapons read them. All input moves the cursor
 * through moveCursor, which clamps it to the map and scrolls just enough to show it. During
 * placement (state 20), update creates the chosen weapon once and stores it in BuildPanel, and
 * paintHighlight draws it together with the free slots. The last MapView built is kept statically
 * for the map preview.
 */
package world;

import app.game.Attacker;
import app.game.Boss;
import app.game.Cannon;
import app.game.DelayedSpawner;
import app.game.Laser;
import app.game.Mine;
import app.game.Missile;
import app.game.Rocket;
import app.game.RotaryTurret;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import gfx.TileMap;
import sprites.SpriteSet;
import ui.GameFont;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The level's map on screen: its tiles, the scroll (GameConstants.camera) and the cursor. Layer 0
 * of a map holds ground frames, layer 1 the frames drawn over it and layer 2 the marks: 1 road, 22
 * a free weapon slot, 23, 24 and 31 mine spots on the road.
 */
public final class MapView {

	/**
	 * Set by each constructor. paintPreview reads this view's map, so a map must have been loaded
	 * through it first.
	 */
	private static MapView current;
	private final SpriteSet tiles;
	private final GameFont gameFont;
	private final SpriteSet effectSprites;
	private final GameScreen screen;
	private TileMap tileMap;

	public MapView(SpriteSet backgroundSprites, GameFont gameFont, SpriteSet effectSprites, GameScreen gameScreen) {
		tiles = backgroundSprites;
		this.gameFont = gameFont;
		this.effectSprites = effectSprites;
		screen = gameScreen;
		current = this;
	}

	/** Units walk on road and mine-spot marks. */
	public static boolean isRoad(int mark) {
		return mark == 1 || mark == 23 || mark == 24 || mark == 31;
	}

	public void loadMap(int index) {
		// Reads the map from the resource /map<index>.txt. Every other method that uses tileMap
		// needs this to have run first.
		tileMap = new TileMap(SpriteSet.loadData("/map" + index + ".txt"));
	}

	public TileMap getTileMap() {
		return tileMap;
	}

	/** Scrolls back to the map's top-left corner. */
	public void reset() {
		setScrollX(0);
		setScrollY(0);
	}

	public int getScrollX() {
		return GameConstants.camera.x;
	}

	public int getScrollY() {
		return GameConstants.camera.y;
	}

	public void setScrollX(int x) {
		GameConstants.camera.x = x;
	}

	public void setScrollY(int y) {
		GameConstants.camera.y = y;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		int tw = tileMap.getTileWidth();
		int th = tileMap.getTileHeight();
		// Only tiles that meet the screen are drawn. With 16-pixel tiles, scroll 40 and a
		// 240-pixel screen, that is columns 2 through 17, capped at the map's last column.
		int lastColumn = Math.min(tileMap.getColumns() - 1, (getScrollX() + GameConstants.screenWidth) / tw);
		int lastRow = Math.min(tileMap.getRows() - 1, (getScrollY() + GameConstants.screenHeight) / th);
		for (int row = getScrollY() / th; row <= lastRow; row++) {
			for (int column = getScrollX() / tw; column <= lastColumn; column++) {
				for (int layer = 0; layer < 2; layer++) {
					int frame = tileMap.getTile(column, row, layer);
					// Layer 0 is drawn even at frame 0, while frame 0 on layer 1 means nothing is
					// drawn over the ground. Layer 2 holds marks and is never drawn here.
					if (layer == 0 || frame != 0) {
						tiles.drawFrame(g, frame, column * tw - getScrollX(), row * th - getScrollY(), 0);
					}
				}
			}
		}
	}

	/** While a weapon is being placed (state 20): makes it and lets it check the cursor tile. */
	public void update() {
		Attacker weapon = screen.getBuildPanel().getSelection();
		if (weapon == null) {
			// Created on the first update of placement and kept in BuildPanel, so later frames
			// update the same weapon until choose clears it.
			weapon = createWeapon(GameFont.getSelectedIndex());
			screen.getBuildPanel().select(weapon);
		}
		weapon.update();
	}

	private Attacker createWeapon(int item) {
		Attacker weapon;
		switch (item) {
		case 0:
			weapon = new Cannon(screen, screen.getWeaponSprites());
			break;
		case 1:
			weapon = new Laser(screen, screen.getWeaponSprites());
			break;
		case 2:
			weapon = new Missile(screen, screen.getWeaponSprites());
			break;
		case 3:
			weapon = new Rocket(screen, screen.getWeaponSprites());
			break;
		case 4:
			weapon = new DelayedSpawner(screen, screen.getWeaponSprites(), effectSprites);
			break;
		case 5:
			weapon = new RotaryTurret(screen, screen.getWeaponSprites());
			break;
		// Index 7, and any index not listed, makes a Mine. The air strike (6) is started by
		// GameFont.buy and never reaches placement.
		default:
			weapon = new Mine(screen, screen.getWeaponSprites());
			break;
		}
		// The price comes from the panel's table at the same index, so what BuildPanel charges
		// matches what the panel showed.
		weapon.price = gameFont.getPrices()[item];
		return weapon;
	}

	/**
	 * Arrows move the cursor, and the map scrolls to keep it in view. In play, fire opens the weapon
	 * panel and the star key the in-game help (18).
	 */
	public void keyPressed(int keyCode, int action) {
		int column = GameConstants.cursorColumn;
		int row = GameConstants.cursorRow;
		if (ExitRules.isUpKey(keyCode, action)) {
			row--;
		} else if (ExitRules.isDownKey(keyCode, action)) {
			row++;
		} else if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
			column--;
		} else if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
			column++;
		} else if (GameScreen.getState() != 20 && ExitRules.isFireKey(keyCode, action)) {
			GameScreen.setState(15);
			return;
		} else if (GameScreen.getState() != 20 && keyCode == Canvas.KEY_STAR) {
			GameScreen.setState(18);
			return;
		}
		moveCursor(column, row);
	}

	private void moveCursor(int column, int row) {
		// Clamping first means the scroll below always targets a tile inside the map.
		GameConstants.cursorColumn = Math.max(0, Math.min(tileMap.getColumns() - 1, column));
		GameConstants.cursorRow = Math.max(0, Math.min(tileMap.getRows() - 1, row));
		int x = GameConstants.cursorColumn * tileMap.getTileWidth();
		int y = GameConstants.cursorRow * tileMap.getTileHeight();
		if (x < getScrollX()) {
			setScrollX(x);
		} else if (x + tileMap.getTileWidth() > getScrollX() + GameConstants.screenWidth) {
			setScrollX(x + tileMap.getTileWidth() - GameConstants.screenWidth);
		}
		if (y < getScrollY()) {
			setScrollY(y);
		} else if (y + tileMap.getTileHeight() > getScrollY() + GameConstants.screenHeight) {
			setScrollY(y + tileMap.getTileHeight() - GameConstants.screenHeight);
		}
	}

	/**
	 * A tap moves the cursor to the tapped tile; in play the placed weapons take it too (to aim or
	 * fire), and a tap on the cursor tile acts as fire.
	 */
	public void pointerPressed(int x, int y) {
		// A tap becomes a map tile by adding the scroll. With scroll (40, 0) and 16-pixel tiles,
		// (100, 50) is column 8, row 3.
		int column = (x + getScrollX()) / tileMap.getTileWidth();
		int row = (y + getScrollY()) / tileMap.getTileHeight();
		if (GameScreen.getState() != 20) {
			// Every placed weapon sees the tap, in map pixels, before the cursor is checked or
			// moved.
			for (int i = 0; i < screen.getAttackers().size(); i++) {
				((Attacker) screen.getAttackers().elementAt(i)).handlePointer(x + getScrollX(), y + getScrollY());
			}
			// In play, a tap on the cursor tile opens the weapon panel instead of moving the
			// cursor. In placement, a tap only moves the cursor.
			if (column == GameConstants.cursorColumn && row == GameConstants.cursorRow) {
				keyPressed(Integer.MAX_VALUE, Canvas.FIRE);
				return;
			}
		}
		moveCursor(column, row);
	}

	public MapView getPlacementGrid() {
		return this;
	}

	/** Outlines the free weapon slots and draws the weapon being placed on the cursor tile. */
	public void paintHighlight(Graphics g) {
		int tw = tileMap.getTileWidth();
		int th = tileMap.getTileHeight();
		g.setColor(0xffff00);
		// Scans the whole map, not just the visible part, so outlines outside the view are drawn
		// at off-screen coordinates.
		for (int row = 0; row < tileMap.getRows(); row++) {
			for (int column = 0; column < tileMap.getColumns(); column++) {
				if (tileMap.getTile(column, row, 2) == 22) {
					// drawRect covers width + 1 pixels, so tw - 1 outlines exactly one tile.
					g.drawRect(column * tw - getScrollX(), row * th - getScrollY(), tw - 1, th - 1);
				}
			}
		}
		Attacker weapon = screen.getBuildPanel().getSelection();
		if (weapon != null) {
			weapon.paint(g);
			g.setColor(weapon.isFinished() ? 0x00ff00 : 0xff0000);
			// Inset by one pixel and made three pixels smaller, the green or red box sits just
			// inside the yellow slot outline.
			g.drawRect(GameConstants.cursorColumn * tw - getScrollX() + 1, GameConstants.cursorRow * th - getScrollY() + 1,
					tw - 3, th - 3);
		}
	}

	/** True while a placed weapon stands on the cursor tile. */
	public boolean isBusy() {
		for (int i = 0; i < screen.getAttackers().size(); i++) {
			Attacker weapon = (Attacker) screen.getAttackers().elementAt(i);
			// A placed weapon is matched when its screenX and screenY equal the pixel origin of
			// the cursor tile. The air strike (Boss) is skipped.
			if (!(weapon instanceof Boss) && weapon.screenX == GameConstants.cursorColumn * tileMap.getTileWidth()
					&& weapon.screenY == GameConstants.cursorRow * tileMap.getTileHeight()) {
				return true;
			}
		}
		return false;
	}

	/** Brings the base into view for its destruction. */
	public void onGameOver() {
		int x = screen.getWaveManager().getBaseColumn() * tileMap.getTileWidth() - (GameConstants.screenWidth >> 1);
		int y = screen.getWaveManager().getBaseRow() * tileMap.getTileHeight() - (GameConstants.screenHeight >> 1);
		// Centres the base, then clamps the scroll to 0..map width minus screen width. Taking the
		// max last keeps the scroll at 0 when the map is narrower than the screen.
		setScrollX(Math.max(0, Math.min(tileMap.getColumns() * tileMap.getTileWidth() - GameConstants.screenWidth, x)));
		setScrollY(Math.max(0, Math.min(tileMap.getRows() * tileMap.getTileHeight() - GameConstants.screenHeight, y)));
	}

	/** A small plan of the loaded map: road, weapon slots and the rest. */
	public static void paintPreview(Graphics g) {
		TileMap map = current.tileMap;
		// The cell is the largest square that fits the map into the full width and half the
		// height, at least one pixel. A 20 by 10 map on a 240 by 320 screen gives min(12, 16) =
		// 12.
		int cell = Math.max(1, Math.min(GameConstants.screenWidth / map.getColumns(),
				(GameConstants.screenHeight >> 1) / map.getRows()));
		int left = (GameConstants.screenWidth - cell * map.getColumns()) >> 1;
		// Centres the plan in the top three quarters of the screen. For the example above, top is
		// (320 - 80 - 120) / 2 = 60 and left is 0.
		int top = (GameConstants.screenHeight - (GameConstants.screenHeight >> 2) - cell * map.getRows()) >> 1;
		for (int row = 0; row < map.getRows(); row++) {
			for (int column = 0; column < map.getColumns(); column++) {
				int mark = map.getTile(column, row, 2);
				g.setColor(isRoad(mark) ? 0xb89a62 : mark == 22 ? 0x223411 : 0x3a7d2c);
				g.fillRect(left + column * cell, top + row * cell, cell, cell);
			}
		}
	}
}
