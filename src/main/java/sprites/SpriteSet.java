/*
 * loadData turns a text resource into a flat int array. init splits that array into a frame table
 * of six ints per frame plus one array of frame numbers per animation. drawFrame uses the frame
 * table to cut a region from the sheet. init must run before any frame query. release drops the
 * sheet and both tables, after which drawFrame draws nothing.
 */
package sprites;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from the sprite sheet /sprites.png and the animations made of them. A set file holds
 * numbers only ('#' starts a comment): the frame count, then per frame its x, y, width and height
 * on the sheet and the offset at which it is drawn from the given point; then the animation count,
 * then per animation its length followed by its frame numbers.
 */
public final class SpriteSet {

	private int[] frames;
	private int[][] animations;
	private Image sheet;

	/** Reads the numbers of a data file. */
	public static int[] loadData(String path) {
		Vector numbers = new Vector();
		try {
			InputStream in = SpriteSet.class.getResourceAsStream(path);
			StringBuffer token = new StringBuffer();
			boolean comment = false;
			// Reads one character at a time until -1. That end value also flushes the last pending
			// number before the loop exits.
			for (int c = in.read(); ; c = in.read()) {
				if (c == '#') {
					comment = true;
				} else if (c == '\n') {
					comment = false;
				}
				// A minus sign and digits build a token, and any other character ends it. For
				// example, "12 -3#5\n7" yields 12, -3 and 7, with the 5 skipped as a comment.
				if (!comment && (c == '-' || (c >= '0' && c <= '9'))) {
					token.append((char) c);
				} else if (token.length() > 0) {
					numbers.addElement(Integer.valueOf(token.toString()));
					token.setLength(0);
				}
				if (c == -1) {
					break;
				}
			}
			in.close();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(path + ": " + e);
		}
		int[] data = new int[numbers.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = ((Integer) numbers.elementAt(i)).intValue();
		}
		return data;
	}

	/**
	 * Takes the frames and animations from the numbers of a set file; with loadSheet the sheet image
	 * is loaded too, otherwise frames have sizes but draw nothing.
	 */
	public void init(int[] data, boolean loadSheet) {
		int count = data[0];
		// Each frame takes six ints: sheet x, sheet y, width, height, draw offset x and draw
		// offset y.
		frames = new int[count * 6];
		System.arraycopy(data, 1, frames, 0, frames.length);
		// at indexes the data just past the frame table. For example, with 2 frames the frames
		// fill data[1..12] and the animation count is data[13].
		int at = 1 + frames.length;
		animations = new int[data[at++]][];
		for (int a = 0; a < animations.length; a++) {
			animations[a] = new int[data[at++]];
			System.arraycopy(data, at, animations[a], 0, animations[a].length);
			at += animations[a].length;
		}
		// Without the sheet, frames still report sizes and offsets through getFrameBounds, but
		// drawFrame returns early.
		if (loadSheet) {
			try {
				sheet = Image.createImage("/sprites.png");
			} catch (IOException e) {
				throw new RuntimeException("/sprites.png: " + e);
			}
		}
	}

	public int getFrameWidth(int frame) {
		return frames[frame * 6 + 2];
	}

	public int getFrameHeight(int frame) {
		return frames[frame * 6 + 3];
	}

	/** Draws the frame at its offset from (x, y); flag 1 mirrors it left to right. */
	public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
		if (sheet == null) {
			return;
		}
		// The mirror flag flips the cut region, but the stored offset is still added unchanged.
		int f = frame * 6;
		g.drawRegion(sheet, frames[f], frames[f + 1], frames[f + 2], frames[f + 3],
				(flags & 1) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x + frames[f + 4], y + frames[f + 5],
				Graphics.TOP | Graphics.LEFT);
	}

	/** Puts the frame's rectangle relative to the drawing point: x, y, width, height. */
	public void getFrameBounds(int frame, int[] bounds, int offset) {
		// The offset fills bounds[offset] and bounds[offset + 1] first; width and height follow.
		getFrameOffset(frame, bounds, offset);
		bounds[offset + 2] = getFrameWidth(frame);
		bounds[offset + 3] = getFrameHeight(frame);
	}

	/** Puts the frame's drawing offset: x, y. */
	public void getFrameOffset(int frame, int[] point, int offset) {
		point[offset] = frames[frame * 6 + 4];
		point[offset + 1] = frames[frame * 6 + 5];
	}

	int[] getAnimation(int animation) {
		return animations[animation];
	}

	public void release() {
		sheet = null;
		frames = null;
		animations = null;
	}
}
