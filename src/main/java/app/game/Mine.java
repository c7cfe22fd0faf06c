/*
 * A mine weapon for the road's mine spots, drawn in two passes. drawBody runs under the units
 * while the mine lies placed. paint runs over them for a mine still under the cursor, or for the
 * blast animation. The screen tests unit positions with isTriggeredAt, and attack damages the set
 * target, deactivates the mine and starts the blast.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;

import javax.microedition.lcdui.Graphics;

/**
 * A mine on a mine spot of the road. The first ground unit that steps on its tile sets it off: the
 * unit takes the blast and the mine is gone.
 */
public final class Mine extends Attacker {

	private final Sprite blast;
	private boolean exploded;

	public Mine(GameScreen gameScreen, SpriteSet spriteSet) {
		super(gameScreen, spriteSet);
		frame = 9;
		damage = 400;
		blast = new Sprite(spriteSet, 4);
	}

	/** The mine on the ground, drawn under the units once placed. */
	public void drawBody(Graphics graphics) {
		if (active) {
			super.paint(graphics);
		}
	}

	/** Over the units: a mine being placed, or the blast once it went off. */
	public void paint(Graphics graphics) {
		if (exploded) {
			if (!blast.isFinished()) {
				blast.paint(graphics, screenX - GameConstants.camera.x + (GameConstants.tileWidth >> 1),
						screenY - GameConstants.camera.y + (GameConstants.tileHeight >> 1), 0, false);
			}
		} else if (!active) {
			super.paint(graphics);
		}
	}

	/** Before placement: only a free mine spot takes a mine. */
	public void update() {
		if (!active) {
			// Unlike the other weapons, the cursor tile must pass canPlaceAt and the map must not
			// be busy.
			finished = screen.canPlaceAt(GameConstants.cursorColumn, GameConstants.cursorRow) && !screen.isMapBusy();
		}
	}

	public void place(int column, int row) {
		super.place(column, row);
		// Besides the attackers and the draw list filled by the base place, the mine is also
		// listed with the screen's mines.
		screen.getMines().addElement(this);
	}

	/** True when the unit at (px, py) stands on the mine's tile. */
	public boolean isTriggeredAt(int px, int py) {
		// Rounds the unit's position to the nearest tile by adding half a tile before dividing.
		// With 16-pixel tiles, a unit at x 40 gives (40+8)/16 = 3, the column of a mine at screenX
		// 48.
		return active && (px + (GameConstants.tileWidth >> 1)) / GameConstants.tileWidth == screenX / GameConstants.tileWidth
				&& (py + (GameConstants.tileHeight >> 1)) / GameConstants.tileHeight == screenY / GameConstants.tileHeight;
	}

	/**
	 * target must be set before this call; once the mine is inactive, isTriggeredAt answers false.
	 */
	public void attack() {
		target.takeDamage(damage);
		active = false;
		exploded = true;
	}
}
