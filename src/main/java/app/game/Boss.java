/*
 * The air-strike bomber is built at map x 0, half a screen below the camera's top. Each time it is
 * painted it moves SPEED pixels right and publishes its x in the static boundaryX, which is the
 * strike line. Its attack does nothing.
 */
package app.game;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.SpriteSet;

import javax.microedition.lcdui.Graphics;

/**
 * The air strike: a bomber that flies across the map from its left edge. While it flies (state
 * 22) the units behind it, left of boundaryX, are destroyed.
 */
public final class Boss extends Attacker {

	/** The bomber's x on the map. */
	public static int boundaryX;
	private static final int SPEED = 8;

	public Boss(GameScreen gameScreen, SpriteSet spriteSet) {
		super(gameScreen, spriteSet);
		frame = 10;
		x = boundaryX = 0;
		// screenY is a map coordinate: the camera top plus half the screen height, for example 0 +
		// 160 with the default 320-pixel screen.
		screenY = GameConstants.camera.y + (GameConstants.screenHeight >> 1);
		active = true;
	}

	/** The bomber moves on each frame it is drawn. */
	public void paint(Graphics graphics) {
		x += SPEED;
		boundaryX = x;
		spriteSet.drawFrame(graphics, frame, x - GameConstants.camera.x, screenY - GameConstants.camera.y, 0);
	}

	public void attack() {
	}
}
