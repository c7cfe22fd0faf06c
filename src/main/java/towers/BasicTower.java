/*
 * A tower of type 1 priced at 50 with power 2, passing 50 to the base constructor. Before isBuilt
 * is true it paints the row-6 idle sprite. Once built, direction selects an animation from rows 3,
 * 4, 5 or 8 of the tower sprite set: 4 gives upAnim, 1 rightAnim, 2 downAnim, and anything else
 * leftAnim. update delegates to updateTower.
 */
package towers;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

public final class BasicTower extends TowerBase {

	private Sprite idleSprite;

	public BasicTower(final SpriteSet tower, final SpriteSet bullet, final SpriteSet fire, final MapView map) {
		super(50, tower, bullet, fire, map);
		this.type = 1;
		upAnim = new Sprite(towerSprites, 3, 0);
		rightAnim = new Sprite(towerSprites, 4, 0);
		downAnim = new Sprite(towerSprites, 5, 0);
		leftAnim = new Sprite(towerSprites, 8, 0);
		idleSprite = new Sprite(towerSprites, 6);
		price = 50;
		power = 2;
		name = GameConstants.basicTowerName;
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
		// Returns false only when the tower is unbuilt and its idle animation has finished, and
		// true in every other case.
		if (!isBuilt() && idleSprite.isFinished()) {
			return false;
		}
		return true;
	}

	/**
	 * Size comes from frame 18 for direction 4 and frame 12 for directions 1 and 2; any other
	 * direction reports 40 pixels.
	 */
	public final int getWidth() {
		if (4 == direction) {
			return towerSprites.getFrameWidth(18);
		} else if (1 == direction || 2 == direction) {
			return towerSprites.getFrameWidth(12);
		} else {
			return 40;
		}
	}

	public final int getHeight() {
		if (4 == direction) {
			return towerSprites.getFrameHeight(18);
		} else if (1 == direction || 2 == direction) {
			return towerSprites.getFrameHeight(12);
		} else {
			return 40;
		}
	}
	
}
