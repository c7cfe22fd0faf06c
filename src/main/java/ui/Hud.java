/*
 * Draws the cursor as four copies of one corner frame placed at the corners of the cursor tile,
 * turning map pixels into screen pixels by subtracting the camera.
 */
package ui;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.SpriteSet;

import javax.microedition.lcdui.Graphics;

/**
 * The play overlay of the map: the cursor, its four corners drawn round the cursor tile.
 */
public final class Hud {

	/** The corner frame of the weapon-selection set. */
	private static final int CORNER = 8;
	private final SpriteSet sprites;

	public Hud(SpriteSet weaponSelectionSprites, GameScreen gameScreen) {
		sprites = weaponSelectionSprites;
	}

	public void paint(Graphics g) {
		int left = GameConstants.cursorColumn * GameConstants.tileWidth - GameConstants.camera.x;
		int top = GameConstants.cursorRow * GameConstants.tileHeight - GameConstants.camera.y;
		// The right and bottom corners are pulled in by the frame's size so they stay inside the
		// tile. With 16-pixel tiles and a 4-pixel corner, they start 12 pixels in.
		int right = left + GameConstants.tileWidth - sprites.getFrameWidth(CORNER);
		int bottom = top + GameConstants.tileHeight - sprites.getFrameHeight(CORNER);
		sprites.drawFrame(g, CORNER, left, top, 0);
		sprites.drawFrame(g, CORNER, right, top, 0);
		sprites.drawFrame(g, CORNER, left, bottom, 0);
		sprites.drawFrame(g, CORNER, right, bottom, 0);
	}
}
