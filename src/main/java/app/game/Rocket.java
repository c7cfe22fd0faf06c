package app.game;

import com.garlevel.TowerDefender.GameScreen;
import sprites.SpriteSet;

/**
 * Heavy rockets at close range. It cannot hit flying units.
 */
public final class Rocket extends Attacker {

	public Rocket(GameScreen gameScreen, SpriteSet spriteSet) {
		super(gameScreen, spriteSet);
		frame = 6;
		projectileFrame = 7;
		damage = 120;
		cooldown = 2000;
		size = 32;
		projectileSpeed = 5;
		maxShots = 1;
	}
}
