/*
 * A tower of type 2 priced at 100 with power 3, passing 180 to the base constructor. Until isBuilt
 * is true it paints only the row-6 idle sprite. After that, direction picks one of four animations
 * built from rows 0, 1, 2 and 7 of the tower sprite set; direction 4 gives upAnim, 1 rightAnim, 2
 * downAnim, and any other value leftAnim. update hands all per-frame logic to updateTower.
 */
package towers;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

public final class ArcherTower extends TowerBase {

	private Sprite idleSprite;

	public ArcherTower(final SpriteSet tower, final SpriteSet bullet, final SpriteSet fire, final MapView map) {
		super(180, tower, bullet, fire, map);
		this.type = 2;
		upAnim = new Sprite(towerSprites, 0, 0);
		rightAnim = new Sprite(towerSprites, 1, 0);
		downAnim = new Sprite(towerSprites, 2, 0);
		leftAnim = new Sprite(towerSprites, 7, 0);
		idleSprite = new Sprite(towerSprites, 6);
		price = 100;
		power = 3;
		name = GameConstants.archerTowerName;
	}

	public final void paint(Graphics graphics) {
		if (!isBuilt()) {
			idleSprite.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, false);
			return;
		}
		
		if (4 == direction) {
			upAnim.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, true);
		} else if (1 == direction) {
			rightAnim.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, true);
		} else if (2 == direction) {
			downAnim.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, true);
		} else {
			leftAnim.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, true);
		}
	}

	public final void update() {
		updateTower();
	}

	public final boolean isIdle() {
		// False only while unbuilt with the idle animation finished; every built tower counts as
		// idle.
		if (!isBuilt() && idleSprite.isFinished()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Direction 4 measures frame 0 here but frame 7 in getHeight; directions 1 and 2 use frame 9,
	 * and any other direction is a fixed 40 pixels.
	 */
	public final int getWidth() {
		if (4 == direction) {
			return towerSprites.getFrameWidth(0);
		} else if (1 == direction || 2 == direction) {
			return towerSprites.getFrameWidth(9);
		} else {
			return 40;
		}
	}

	public final int getHeight() {
		if (4 == direction) {
			return towerSprites.getFrameHeight(7);
		} else if (1 == direction || 2 == direction) {
			return towerSprites.getFrameHeight(9);
		} else {
			return 40;
		}
	}
	
}
