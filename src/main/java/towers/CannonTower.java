/*
 * A tower of type 4 priced at 150 with power 5, passing 300 to the base constructor. It keeps two
 * sprites for the unbuilt state: row 3 of the fire set and row 6 of the tower set. Once built, it
 * draws a fixed frame from frameSprites by direction, so turning shows no animation. update
 * delegates to updateTower.
 */
package towers;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

public final class CannonTower extends TowerBase {

	private Sprite idleSprite;
	private Sprite fireSprite;

	public CannonTower(final SpriteSet tower, final SpriteSet bullet, final SpriteSet fire, final MapView map) {
		super(300, tower, bullet, fire, map);
		this.type = 4;
		price = 150;
		power = 5;
		fireSprite = new Sprite(fire, 3);
		idleSprite = new Sprite(towerSprites, 6);
		name = GameConstants.cannonTowerName;
	}

	public final void paint(Graphics graphics) {
		if (!isBuilt()) {
			// Fire is painted first, so the idle sprite is drawn on top of it at the same spot.
			fireSprite.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, false);
			idleSprite.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, false);
			return;
		}
		
		if (4 == direction) {
			frameSprites.drawFrame(graphics, 7, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else if (1 == direction) {
			frameSprites.drawFrame(graphics, 8, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else if (2 == direction) {
			frameSprites.drawFrame(graphics, 9, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else {
			// Every direction other than 4, 1 and 2 reuses frame 7 from direction 4, but with
			// final argument 1 instead of 0.
			frameSprites.drawFrame(graphics, 7, x - GameConstants.camera.x, y - GameConstants.camera.y, 1);
		}
	}

	public final void update() {
		updateTower();
	}

	public final boolean isIdle() {
		// Both unbuilt sprites must have finished before this returns false; built towers always
		// return true.
		if (!isBuilt() && idleSprite.isFinished() && fireSprite.isFinished()) {
			return false;
		}
		return true;
	}

	/**
	 * Direction 4 uses frame 7 and directions 1 and 2 use frame 9; any other direction reports 40
	 * pixels.
	 */
	public final int getWidth() {
		if (4 == direction) {
			return frameSprites.getFrameWidth(7);
		} else if (1 == direction || 2 == direction) {
			return frameSprites.getFrameWidth(9);
		} else {
			return 40;
		}
	}

	public final int getHeight() {
		if (4 == direction) {
			return frameSprites.getFrameHeight(7);
		} else if (1 == direction || 2 == direction) {
			return frameSprites.getFrameHeight(9);
		} else {
			return 40;
		}
	}
	
}
