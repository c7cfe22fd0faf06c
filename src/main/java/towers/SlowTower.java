/*
 * A tower of type 3 priced at 250 with power 5, passing 1000 to the base constructor. While
 * unbuilt it paints row 3 of the fire set. Once built it draws a fixed frame of frameSprites
 * chosen by direction: 4, 5 or 6 for directions 4, 1 and 2, and frame 4 with final argument 1 for
 * any other direction. update delegates to updateTower.
 */
package towers;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

public final class SlowTower extends TowerBase {

	private Sprite idleSprite;

	public SlowTower(final SpriteSet tower, final SpriteSet bullet, final SpriteSet fire, final MapView map) {
		super(1000, tower, bullet, fire, map);
		this.type = 3;
		price = 250;
		power = 5;
		idleSprite = new Sprite(fire, 3);
		name = GameConstants.slowTowerName;
	}

	public final void paint(Graphics graphics) {
		if (!isBuilt()) {
			idleSprite.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, false);
			return;
		}
		
		if (4 == direction) {
			frameSprites.drawFrame(graphics, 4, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else if (1 == direction) {
			frameSprites.drawFrame(graphics, 5, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else if (2 == direction) {
			frameSprites.drawFrame(graphics, 6, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else {
			frameSprites.drawFrame(graphics, 4, x - GameConstants.camera.x, y - GameConstants.camera.y, 1);
		}
	}

	public final void update() {
		updateTower();
	}

	public final boolean isIdle() {
		// Returns false only when unbuilt with the idle animation finished.
		if (!isBuilt() && idleSprite.isFinished()) {
			return false;
		}
		return true;
	}

	/**
	 * Direction 4 uses frame 4 and directions 1 and 2 use frame 6; any other direction is a fixed
	 * 40 pixels.
	 */
	public final int getWidth() {
		if (4 == direction) {
			return frameSprites.getFrameWidth(4);
		} else if (1 == direction || 2 == direction) {
			return frameSprites.getFrameWidth(6);
		} else {
			return 40;
		}
	}

	public final int getHeight() {
		if (4 == direction) {
			return frameSprites.getFrameHeight(4);
		} else if (1 == direction || 2 == direction) {
			return frameSprites.getFrameHeight(6);
		} else {
			return 40;
		}
	}
	
}
