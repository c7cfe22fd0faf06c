/*
 * Cannon settings: it fires every 800 ms with range 40, which reaches two and a half 16-pixel
 * tiles from its centre.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import sprites.SpriteSet;

/**
 * Shoots a shell at the first ground unit in range. It cannot hit flying units.
 */
public final class Cannon extends Attacker {

	public Cannon(GameScreen gameScreen, SpriteSet spriteSet) {
		super(gameScreen, spriteSet);
		frame = 0;
		projectileFrame = 1;
		damage = 40;
		cooldown = 800;
		size = 40;
		projectileSpeed = 4;
		maxShots = 2;
	}
}
