/*
 * Draws fixed help text word-wrapped inside a clipped band between the title and the Back label,
 * shifted up by scroll pixels. scroll changes only through scrollBy, which clamps it between 0 and
 * the wrapped text height minus the band height. Up and down keys scroll one line at a time. Drags
 * scroll by the finger's movement. lastY and dragged carry a drag across pointer events so the
 * release can tell a tap from a drag.
 */
package screens;

import com.garlevel.TowerDefender.TowerCanvas;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * The help text (canvas state 5), wrapped to the screen and scrolled by the up and down keys or by
 * dragging; fire, a soft key or the Back box returns to the main menu.
 */
public final class HelpScreen {

	private static final String TEXT = "Enemy units march along the road to your base. Each one that gets "
			+ "through costs a life, and when the lives run out the level is lost. "
			+ "Move the cursor with the arrow keys or by tapping a tile, and press fire on a free slot, or tap "
			+ "it again, to open the weapon panel. Pick a weapon your money pays for, move it onto a "
			+ "highlighted slot and build it there. "
			+ "Weapons fire at the units in their range. A tap aims the turret and sends the missile "
			+ "launcher's missile at a flying unit. Mines on the road blow up under the first unit that "
			+ "steps on them, and the air strike clears the units on screen. "
			+ "Each kill pays money and score. Clear every wave to win the level, earn a medal and open "
			+ "the next level. During play a soft key or the MENU box pauses the game.";

	private int scroll;
	/**
	 * -1 means no drag position has been seen yet, so the first drag event of a gesture only
	 * records y.
	 */
	private int lastY = -1;
	private boolean dragged;

	private int textTop() {
		return GameConstants.titleFont.getHeight() * 2;
	}

	private int textHeight() {
		// The band ends two body-font lines above the bottom, which leaves room for the Back
		// label.
		return GameConstants.screenHeight - textTop() - GameConstants.font.getHeight() * 2;
	}

	private void scrollBy(int amount) {
		// The wrap width must match the width render passes to drawWrapped (screenWidth - 10), or
		// the line count would not match what is drawn.
		int lines = GameConstants.font.getLineCount(TEXT, GameConstants.screenWidth - 10, 0);
		// When the text fits, max is 0 and scroll stays 0. For example, 30 lines of 10 px in a
		// 200-px band give a max of 300 - 200 = 100.
		int max = Math.max(0, lines * GameConstants.font.getHeight() - textHeight());
		scroll = Math.max(0, Math.min(max, scroll + amount));
	}

	public void render(Graphics g) {
		g.setColor(0x223411);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0xffffff);
		GameConstants.titleFont.drawString(g, "HELP", GameConstants.screenWidth >> 1,
				GameConstants.titleFont.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
		// The clip stops scrolled text from drawing over the title or the Back label. It is reset
		// to the full screen right after drawing.
		g.setClip(0, textTop(), GameConstants.screenWidth, textHeight());
		GameConstants.font.drawWrapped(g, TEXT, 5, textTop() - scroll, GameConstants.screenWidth - 10, textHeight(), 0);
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		GameConstants.font.drawString(g, "Back", GameConstants.screenWidth - 5,
				GameConstants.screenHeight - GameConstants.font.getHeight(), Graphics.TOP | Graphics.RIGHT);
	}

	public void handleKey(int keyCode, int action) {
		if (ExitRules.isUpKey(keyCode, action)) {
			scrollBy(-GameConstants.font.getHeight());
		} else if (ExitRules.isDownKey(keyCode, action)) {
			scrollBy(GameConstants.font.getHeight());
		} else if (ExitRules.isFireKey(keyCode, action) || ExitRules.isExitKey(keyCode)) {
			TowerCanvas.getInstance().setState(TowerCanvas.STATE_MAIN_MENU);
		}
	}

	/** Ends a drag; a tap that did not drag returns to the menu when it is on the Back box. */
	public void handlePointerReleased(int x, int y) {
		int w = GameConstants.font.stringWidth("Back") << 1;
		int h = GameConstants.font.getHeight() << 1;
		// The hit box is twice the label's width and two lines tall at the bottom right. A release
		// that ends a drag never counts as a tap.
		if (!dragged && ExitRules.isInside(GameConstants.screenWidth - w, GameConstants.screenHeight - h, w, h, x, y)) {
			TowerCanvas.getInstance().setState(TowerCanvas.STATE_MAIN_MENU);
		}
		// Clearing both fields here starts the next gesture fresh.
		dragged = false;
		lastY = -1;
	}

	/** The text follows the finger. */
	public void handlePointerDragged(int x, int y) {
		if (lastY >= 0) {
			// A finger moving up gives a positive amount and scrolls the text forward. For
			// example, y going from 120 to 110 scrolls by 10.
			scrollBy(lastY - y);
			dragged = true;
		}
		lastY = y;
	}
}
