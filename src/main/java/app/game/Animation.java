/*
 * Plays a sprite animation centred in a rectangle of the map for a set number of painted frames.
 * start records the centre and the frame count and resets the sprite. Each paint draws it offset
 * by the camera and counts one frame down, and isFinished turns true when the count reaches zero.
 */
package app.game;

import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.Sprite;
import sprites.SpriteSet;

import javax.microedition.lcdui.Graphics;

/**
 * An animation of a sprite set played in a rectangle of the map for a number of frames.
 */
public final class Animation {

	private final Sprite sprite;
	/**
	 * Starts at -1 so that isFinished stays false until start has been called; paint draws nothing
	 * while the count is not positive.
	 */
	private int framesLeft = -1;
	private int x;
	private int y;

	public Animation(SpriteSet spriteSet, int animation) {
		sprite = new Sprite(spriteSet, animation);
	}

	/** Plays for the given number of frames at the centre of the rectangle. */
	public void start(int frames, int x, int y, int width, int height) {
		framesLeft = frames;
		this.x = x + (width >> 1);
		this.y = y + (height >> 1);
		sprite.reset();
	}

	public void paint(Graphics g) {
		if (framesLeft > 0) {
			sprite.paint(g, x - GameConstants.camera.x, y - GameConstants.camera.y, 0, true);
			framesLeft--;
		}
	}

	/** True once a started animation has played all its frames. */
	public boolean isFinished() {
		return framesLeft == 0;
	}
}
