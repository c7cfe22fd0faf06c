/*
 * A concrete TowerBase with life 600, price 300, power 4 (so getScore gives 40) and type 6. Until
 * built, it paints the non-looping fire animation 3. isIdle stays true until that animation
 * finishes, and updateTower uses that to mark the unit built. Once built, it draws a fixed
 * frameSprites frame chosen by direction.
 */
package towers;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;
import world.MapView;

import javax.microedition.lcdui.Graphics;

/**
 * Unit type 5, a flying unit: only the missile launcher, the turret and the air strike can hit it.
 */
public final class Tower extends TowerBase {

	private Sprite idleSprite;

	public Tower(final SpriteSet tower, final SpriteSet bullet, final SpriteSet fire, final MapView map) {
		super(600, tower, bullet, fire, map);
		this.type = 6;
		price = 300;
		power = 4;
		// The animation's finished flag is set by paint, not update, so the build phase ends only
		// once this sprite has been painted to its last step.
		idleSprite = new Sprite(fire, 3);
		name = GameConstants.towerName;
	}

	public final void paint(Graphics graphics) {
		if (!isBuilt()) {
			idleSprite.paint(graphics, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, false);
			return;
		}
		// Frame 10 faces up and down, frame 11 right; left mirrors frame 11.
		int frame = (4 == direction || 2 == direction) ? 10 : 11;
		// Flag 1 mirrors the frame for direction 3, and also for direction 0 before the first step
		// is taken.
		frameSprites.drawFrame(graphics, frame, x - GameConstants.camera.x, y - GameConstants.camera.y,
				(1 == direction || 4 == direction || 2 == direction) ? 0 : 1);
	}

	public final void update() {
		updateTower();
	}

	public final boolean isIdle() {
		return isBuilt() || !idleSprite.isFinished();
	}

	public final int getWidth() {
		// The size comes from frame 11 in every direction.
		return frameSprites.getFrameWidth(11);
	}

	public final int getHeight() {
		return frameSprites.getFrameHeight(11);
	}
}
