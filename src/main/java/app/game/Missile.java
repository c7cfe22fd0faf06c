/*
 * Longest range here: 56 pixels, three and a half 16-pixel tiles, with 80 damage every 1500 ms,
 * about 53 damage a second.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import sprites.SpriteSet;

/**
 * Slow missiles that hit hard, from far away. It cannot hit flying units.
 */
public final class Missile extends Attacker {

	public Missile(GameScreen gameScreen, SpriteSet spriteSet) {
		super(gameScreen, spriteSet);
		frame = 4;
		projectileFrame = 5;
		damage = 80;
		cooldown = 1500;
		size = 56;
		projectileSpeed = 3;
		maxShots = 1;
	}
}
