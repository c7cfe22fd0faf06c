/*
 * Holds a homing missile and a static direction helper. launch sets the start point and the
 * target. Each update moves the missile SPEED pixels toward the target's centre; once it is within
 * SPEED, update marks the hit and starts a 10-frame impact animation over the target's rectangle.
 * After the hit, paint draws the impact instead of the missile. angleBetween works on its own.
 */
package app.game;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.SpriteSet;
import towers.TowerBase;

import javax.microedition.lcdui.Graphics;

/**
 * A homing missile: it flies to its target, and on the hit the target is destroyed and the impact
 * animation plays.
 */
public final class Effect {

	private static final int SPEED = 6;
	private static final int FRAME = 11;
	private final SpriteSet spriteSet;
	private final Animation impact;
	private int x;
	private int y;
	private TowerBase target;
	private boolean hit;

	public Effect(SpriteSet spriteSet, SpriteSet impactSprites) {
		this.spriteSet = spriteSet;
		impact = new Animation(impactSprites, 3);
	}

	public void launch(int x, int y, TowerBase target) {
		this.x = x;
		this.y = y;
		this.target = target;
	}

	public void update() {
		if (hit) {
			return;
		}
		int dx = target.getCenterX() - x;
		int dy = target.getCenterY() - y;
		int distance = (int) Math.sqrt(dx * dx + dy * dy);
		// Being within one step counts as a hit, so the missile never overshoots, and distance
		// stays nonzero for the divisions below.
		if (distance <= SPEED) {
			hit = true;
			impact.start(10, target.getPosX(), target.getPosY(), target.getWidth(), target.getHeight());
		} else {
			// Integer steps along the direction: at dx 30 and dy 40 the distance is 50, so the
			// move is 180/50 = 3 right and 240/50 = 4 down.
			x += dx * SPEED / distance;
			y += dy * SPEED / distance;
		}
	}

	public boolean hasHit() {
		return hit;
	}

	public TowerBase getTarget() {
		return target;
	}

	public void paint(Graphics g) {
		if (hit) {
			impact.paint(g);
		} else {
			spriteSet.drawFrame(g, FRAME, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		}
	}

	public Animation getAnimation() {
		return impact;
	}

	/** The direction from the first point to the second in degrees, 0 to 359: 0 right, 90 down. */
	public static int angleBetween(int x1, int y1, int x2, int y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double ax = Math.abs(dx);
		double ay = Math.abs(dy);
		if (ax == 0 && ay == 0) {
			return 0;
		}
		// atan of a ratio up to 1 in degrees, within a tenth of a degree
		double z = Math.min(ax, ay) / Math.max(ax, ay);
		double angle = 45 * z - z * (z - 1) * (14.02 + 3.79 * z);
		// Folds the first-octant angle into its quadrant. Steeper than 45 degrees mirrors about
		// 45, a leftward dx mirrors about 90, and an upward dy mirrors about 180. For example
		// (0,0) to (-10,-10) goes 45, then 135, then 225.
		if (ay > ax) {
			angle = 90 - angle;
		}
		if (dx < 0) {
			angle = 180 - angle;
		}
		if (dy < 0) {
			angle = 360 - angle;
		}
		// Rounds to the nearest degree; the modulo turns a rounded 360 into 0.
		return (int) (angle + 0.5) % 360;
	}
}
