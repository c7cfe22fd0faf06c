/*
 * Fastest-firing weapon here: a 250 ms cooldown allows four shots a second of 15 damage, 60 damage
 * a second, over 36 pixels.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import sprites.SpriteSet;

/**
 * Fires quick, light bolts at ground units. It cannot hit flying units.
 */
public final class Laser extends Attacker {

	public Laser(GameScreen gameScreen, SpriteSet spriteSet) {
		super(gameScreen, spriteSet);
		frame = 2;
		projectileFrame = 3;
		damage = 15;
		cooldown = 250;
		size = 36;
		projectileSpeed = 8;
		maxShots = 3;
	}
}
