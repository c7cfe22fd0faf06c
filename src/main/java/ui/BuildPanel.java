/*
 * Holds the weapon being placed and runs its Build, Move or Cancel choice, moving GameScreen
 * between placement (20), the choice (21) and play (14). MapView creates the weapon and stores it
 * here through select. keyPressed and pointerPressed drive the choice. choose is the only place
 * that charges money or clears the selection. paint expects a selection to be set.
 */
package ui;

import app.game.Attacker;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sprites.SpriteSet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The weapon bought and being placed. While it follows the cursor (state 20), fire or a tap asks
 * what to do with it (21): Build places it on the cursor tile and pays its price when the tile takes
 * it, Move goes back to moving it and Cancel drops it.
 */
public final class BuildPanel {

	private static final String[] OPTIONS = { "Build", "Move", "Cancel" };
	private final SpriteSet sprites;
	private Attacker selection;
	/**
	 * Index into OPTIONS. It is reset to Build each time the choice opens.
	 */
	private int option;

	public BuildPanel(SpriteSet weaponSelectionSprites) {
		sprites = weaponSelectionSprites;
	}

	public Attacker getSelection() {
		return selection;
	}

	public void select(Attacker weapon) {
		selection = weapon;
	}

	public void keyPressed(int keyCode, int action) {
		if (GameScreen.getState() == 20) {
			if (ExitRules.isFireKey(keyCode, action)) {
				option = 0;
				GameScreen.setState(21);
			}
		} else if (ExitRules.isUpKey(keyCode, action)) {
			// Adding the length before subtracting keeps the index non-negative: from 0 (Build),
			// up gives (0 + 3 - 1) % 3 = 2 (Cancel).
			option = (option + OPTIONS.length - 1) % OPTIONS.length;
		} else if (ExitRules.isDownKey(keyCode, action)) {
			option = (option + 1) % OPTIONS.length;
		} else if (ExitRules.isFireKey(keyCode, action)) {
			choose();
		}
	}

	/**
	 * Build acts only when the weapon reports isFinished and the money covers its price; otherwise
	 * the panel stays in state 21 with nothing changed. Money is taken only here, so buying a
	 * weapon in the weapon panel costs nothing until it is placed.
	 */
	private void choose() {
		GameScreen screen = GameScreen.getInstance();
		if (option == 1) {
			GameScreen.setState(20);
		} else if (option == 2) {
			selection = null;
			GameScreen.setState(14);
		} else if (selection.isFinished() && screen.getMoney() >= selection.price) {
			screen.setMoney(screen.getMoney() - selection.price);
			selection.place(GameConstants.cursorColumn, GameConstants.cursorRow);
			screen.setHelpShown(true);
			// With the selection cleared, MapView.update creates a fresh weapon the next time
			// placement starts.
			selection = null;
			GameScreen.setState(14);
		}
	}

	private int rowHeight() {
		return GameConstants.font.getHeight() + 4;
	}

	/** Above the MENU button of the bottom-right corner. */
	private int top() {
		// With a 12-pixel font a row is 16 pixels, so the box of one header row and three options
		// (64 pixels) starts 64 + 24 = 88 pixels above the bottom of the screen.
		return GameConstants.screenHeight - (OPTIONS.length + 1) * rowHeight() - (GameConstants.font.getHeight() << 1);
	}

	/** In state 20 a tap has moved the cursor and asks at once; in 21 it picks an option. */
	public void pointerPressed(int x, int y) {
		if (GameScreen.getState() == 20) {
			// Integer.MAX_VALUE with the FIRE action goes through the fire branch of keyPressed,
			// which opens the choice with Build highlighted.
			keyPressed(Integer.MAX_VALUE, Canvas.FIRE);
			return;
		}
		for (int i = 0; i < OPTIONS.length; i++) {
			// Option rows start one row below top(), under the header row that shows the icon and
			// the price.
			if (ExitRules.isInside(0, top() + (i + 1) * rowHeight(), GameConstants.screenWidth, rowHeight(), x, y)) {
				option = i;
				choose();
			}
		}
	}

	public void paint(Graphics g) {
		selection.paint(g);
		g.setColor(0x28350d);
		g.fillRect(0, top(), GameConstants.screenWidth, (OPTIONS.length + 1) * rowHeight());
		// The icon is the frame of GameFont's selected index. It matches the weapon's own icon
		// because FRAMES maps each index to itself.
		sprites.drawFrame(g, GameFont.getSelectedIndex(), 4, top() + 2, 0);
		g.setColor(selection.isFinished() ? 0xffffff : 0xff8080);
		GameConstants.font.drawString(g, (selection.isFinished() ? "Build here: " : "Not here: ") + selection.price,
				8 + sprites.getFrameWidth(0), top() + 2, 0);
		for (int i = 0; i < OPTIONS.length; i++) {
			int y = top() + (i + 1) * rowHeight();
			if (i == option) {
				g.setColor(0x4b6036);
				g.fillRect(0, y, GameConstants.screenWidth, rowHeight());
			}
			g.setColor(0xffffff);
			GameConstants.font.drawString(g, OPTIONS[i], GameConstants.screenWidth >> 1, y + 2,
					Graphics.TOP | Graphics.HCENTER);
		}
	}
}
