/*
 * A shot that homes on a unit. setShooter puts its start at the shooter's tile centre. Each
 * update, given the screen's projectile and unit lists, drops the shot if the target is dead or
 * unlisted, damages the target on arrival, or else moves the shot speed pixels closer and draws
 * it. Every way out of the list lowers the shooter's shot count by one.
 */
package app.game;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.SpriteSet;
import towers.TowerBase;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A shot flying from its shooter to the target and damaging it on arrival.
 */
public final class Projectile {

	private final SpriteSet spriteSet;
	private final int frame;
	private final TowerBase target;
	private final int damage;
	private final int speed;
	private Attacker shooter;
	private int x;
	private int y;

	public Projectile(SpriteSet spriteSet, int frame, TowerBase target, int damage, int speed) {
		this.spriteSet = spriteSet;
		this.frame = frame;
		this.target = target;
		this.damage = damage;
		this.speed = speed;
	}

	/** The shot starts from the centre of the shooter's tile. */
	public void setShooter(Attacker shooter) {
		// Must be called before update, since update moves from this point and leave uses the
		// shooter.
		this.shooter = shooter;
		x = shooter.screenX + (GameConstants.tileWidth >> 1);
		y = shooter.screenY + (GameConstants.tileHeight >> 1);
	}

	/**
	 * Moves the shot and draws it. It leaves the list, returning true, when it hits or when its
	 * target is gone.
	 */
	public boolean update(Graphics g, Vector projectiles, Vector towers) {
		if (!target.isAlive() || !towers.contains(target)) {
			leave(projectiles);
			return true;
		}
		int dx = target.getCenterX() - x;
		int dy = target.getCenterY() - y;
		int distance = (int) Math.sqrt(dx * dx + dy * dy);
		// Arrival within one step counts as a hit, which also keeps distance above zero for the
		// divisions below.
		if (distance <= speed) {
			target.takeDamage(damage);
			leave(projectiles);
			return true;
		}
		// With speed 4 and a target 3 right and 24 down, the distance is 24, so the shot moves
		// 12/24 = 0 across and 96/24 = 4 down.
		x += dx * speed / distance;
		y += dy * speed / distance;
		spriteSet.drawFrame(g, frame, x - GameConstants.camera.x, y - GameConstants.camera.y, 0);
		return false;
	}

	private void leave(Vector projectiles) {
		projectiles.removeElement(this);
		shooter.setShotCount(shooter.getShotCount() - 1);
	}
}
