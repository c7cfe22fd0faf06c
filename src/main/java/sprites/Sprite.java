/*
 * Steps through the frame numbers of one SpriteSet animation, one step per paint call, so the
 * animation runs at the paint rate. finished is set only by a non-looping paint on the last step,
 * and only reset clears it.
 */
package sprites;

import javax.microedition.lcdui.Graphics;

/**
 * One animation of a sprite set being played: each paint draws the current step and moves to the
 * next. Played without looping, it stops on its last step and is then finished.
 */
public final class Sprite {

	private final SpriteSet set;
	private final int animation;
	private int step;
	private boolean finished;

	public Sprite(SpriteSet set, int animation) {
		this(set, animation, 0);
	}

	public Sprite(SpriteSet set, int animation, int start) {
		this.set = set;
		this.animation = animation;
		// start is not range-checked, so it must lie within the animation.
		step = start;
	}

	public void paint(Graphics g, int x, int y, int flags, boolean loop) {
		set.drawFrame(g, getCurrentFrame(), x, y, flags);
		// The step advances after drawing. For a 3-step non-looping animation, paints draw steps
		// 0, 1 and 2. The third paint sets finished, and later paints keep redrawing step 2.
		if (step < getFrameCount() - 1) {
			step++;
		} else if (loop) {
			// Looping wraps to step 0 and never sets finished.
			step = 0;
		} else {
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		step = 0;
		finished = false;
	}

	/** The step reached in the animation. */
	public int getFrame() {
		return step;
	}

	public int getFrameCount() {
		return set.getAnimation(animation).length;
	}

	/** The sprite set's frame shown at the current step. */
	public int getCurrentFrame() {
		return set.getAnimation(animation)[step];
	}
}
