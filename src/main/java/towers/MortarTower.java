/*
 * A tower of type 5 priced at 500 with power 6, passing 5000 to the base constructor. While
 * unbuilt it paints one fire-set sprite twice, side by side. Once built it draws frame 1, 2 or 3
 * of frameSprites for directions 4, 1 and 2, and frame 1 with final argument 1 for any other
 * direction. update delegates to updateTower.
 */
package towers;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

public final class MortarTower extends TowerBase {

	private Sprite idleSprite;
	private SpriteSet fireSprites;

	public MortarTower(final SpriteSet tower, final SpriteSet bullet, final SpriteSet fire, final MapView map) {
		super(5000, tower, bullet, fire, map);
		this.type = 5;
		// The idle sprite is taken from row 3 of the fire set, not the tower set.
		idleSprite = new Sprite(fire, 3);
		// Kept so paint can read the width of the idle sprite's current frame and place the second
		// copy.
		fireSprites = fire;
		price = 500;
		power = 6;
		name = GameConstants.mortarTowerName;
	}

	public final void paint(Graphics graphics) {
		if (!isBuilt()) {
			idleSprite.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, false);
			// second copy placed one frame width to the right
			idleSprite.paint(graphics, x - GameConstants.camera.x + fireSprites.getFrameWidth(idleSprite.getCurrentFrame()), y - GameConstants.camera.y, 0, false);
			return;
		}
		
		if (4 == direction) {
			frameSprites.drawFrame(graphics, 1, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else if (1 == direction) {
			frameSprites.drawFrame(graphics, 2, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else if (2 == direction) {
			frameSprites.drawFrame(graphics, 3, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		} else {
			frameSprites.drawFrame(graphics, 1, x - GameConstants.camera.x, y - GameConstants.camera.y, 1);
		}
	}

	public final void update() {
		updateTower();
	}

	public final boolean isIdle() {
		// False only once the unbuilt idle animation has finished; built towers always return
		// true.
		if (!isBuilt() && idleSprite.isFinished()) {
			return false;
		}
		return true;
	}

	/**
	 * Direction 4 measures frame 1 and directions 1 and 2 measure frame 3, matching the frames
	 * paint draws; any other direction is 40.
	 */
	public final int getWidth() {
		if (4 == direction) {
			return frameSprites.getFrameWidth(1);
		} else if (1 == direction || 2 == direction) {
			return frameSprites.getFrameWidth(3);
		} else {
			return 40;
		}
	}

	public final int getHeight() {
		if (4 == direction) {
			return frameSprites.getFrameHeight(1);
		} else if (1 == direction || 2 == direction) {
			return frameSprites.getFrameHeight(3);
		} else {
			return 40;
		}
	}
	
}
