/*
 * Lays out a list of menu strings as a box centred on screen, paints it, and turns key presses or
 * pointer taps into menu actions. The constructor sets the geometry once. paint and handlePointer
 * both read itemY, so the tap areas line up with the drawn rows. The static items array can be
 * swapped by updateItems for the sound-on or sound-off list, which handleKey does after toggling
 * sound. Selecting runs one action per cursor value from 0 to 3: start the game, toggle sound,
 * reset the level and start, or reset the level and show the menu splash.
 */
package menu;

import com.garlevel.TowerDefender.GameScreen;
import com.garlevel.TowerDefender.TowerCanvas;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.LogReader;

import sound.SoundManager;
import ui.ScreenState;

import javax.microedition.lcdui.Graphics;

/**
 * Main menu, drawn as a centred box of items that can be chosen by keys
 * or by pointer.
 */
public final class MenuScreen {

	/**
	 * Box size and top-left corner in pixels, set only in the constructor; paint fills this box
	 * and handlePointer tests taps against it.
	 */
	private int height;
	private int width;
	private int left;
	private int top;
	/**
	 * Static, so every instance shares it and a later constructor call replaces it for all of
	 * them.
	 */
	private static String[] items; // the strings of the MenuScreen items
	private int[] itemY; // the y position of each item for painting and clicks
	private int defaultIndex; // index of an item for fixing the width of the menu
	private int cursor; // active menu item

	public MenuScreen(final String[] itemStrings, final int selectedSubMenu) {
		items = new String[itemStrings.length];
		defaultIndex = 1;
		
		for (int r = 0; r < itemStrings.length; r++) {
			// Concatenating with "" turns a null entry into the text "null" rather than a null
			// element.
			items[r] = new String("" + itemStrings[r]);
		}

		// Each item gets two font heights, so with a 10-pixel font and 4 items the box is 80 high.
		height = GameConstants.font.getHeight() * (items.length << 1);
		// Needs at least two items, because the width is measured from the item at index 1 plus
		// three 'M' widths.
		width = GameConstants.font.stringWidth(items[defaultIndex]) + (GameConstants.font.charWidth('M') * 3);
		// abs keeps the corner non-negative when the box is wider than the screen; for a 240-wide
		// screen and a 100-wide box, left is 70.
		left = Math.abs((GameConstants.screenWidth >> 1) - (width >> 1));
		top = Math.abs((GameConstants.screenHeight >> 1) - (height >> 1));
		itemY = new int[items.length];

		for (int n = 0; n < items.length; n++) {
			if (n == 0) {
				// The first row starts half a font height below the top, and each next row is two
				// font heights lower; with a 10-pixel font that gives top+5, top+25, top+45 and
				// top+65.
				itemY[n] = top + (GameConstants.font.getHeight() >> 1);
			} else {
				itemY[n] = itemY[n - 1] + (GameConstants.font.getHeight() << 1);
			}
		}
	}
	
	public static void updateItems() {
		if (SoundManager.getInstance().isSoundOn()) {
			items = GameConstants.soundOnItems;
		} else {
			items = GameConstants.soundOffItems;
		}
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(2241553);
		// Filling the inner rectangle, inset by borderSize on each side, over the outer one leaves
		// a frame of the first colour.
		graphics.fillRect(left, top, width, height);
		graphics.setColor(4940086);
		graphics.fillRect(left + GameConstants.borderSize, top + GameConstants.borderSize,
			width - (GameConstants.borderSize << 1), height - (GameConstants.borderSize << 1));
		String item;

		for (int n = 0; n < items.length; n++) {
			item = items[n];
			if (n == cursor) {
				GameConstants.font.setStyle(1);
				// Text is centred on the screen width, not on left, so it lines up with the box
				// only while the box itself is centred.
				GameConstants.font.drawString(graphics, item, (GameConstants.screenWidth >> 1) -
					(GameConstants.font.stringWidth(items[n]) >> 1), itemY[n], Graphics.TOP | Graphics.LEFT);
			} else {
				GameConstants.font.setStyle(0);
				GameConstants.font.drawString(graphics, item, (GameConstants.screenWidth >> 1) -
					(GameConstants.font.stringWidth(items[n]) >> 1), itemY[n], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Moves the cursor back to the first menu item.
	 * @param active not used
	 */
	public final void reset(final int active) {
		cursor = 0;
	}
	
	/**
	 * Tests run in order and the first match wins: each row's area is the box width by two font
	 * heights, starting at its itemY. A tap inside the box that hits no row does nothing.
	 */
	public final void handlePointer(int x, int y) {
		if (ExitRules.isInside(left, itemY[0],
			width, GameConstants.font.getHeight() << 1, x, y)) {
			cursor = 0;
			handleKey(Integer.MAX_VALUE, 8);
		} else if (ExitRules.isInside(left, itemY[1],
			width, GameConstants.font.getHeight() << 1, x, y)) {
			cursor = 1;
			handleKey(Integer.MAX_VALUE, 8);
		} else if (ExitRules.isInside(left, itemY[2],
			width, GameConstants.font.getHeight() << 1, x, y)) {
			cursor = 2;
			handleKey(Integer.MAX_VALUE, 8);
		} else if (ExitRules.isInside(left, itemY[3],
			width, GameConstants.font.getHeight() << 1, x, y)) {
			cursor = 3;
			handleKey(Integer.MAX_VALUE, 8);
		}
		else if (ExitRules.isInside(GameConstants.screenWidth-(GameConstants.font.stringWidth("Next")<<1),
					GameConstants.screenHeight-(GameConstants.font.getHeight()<<1),GameConstants.font.stringWidth("Select")<<1,
					GameConstants.font.getHeight()<<1, x, y)) {
			// A tap in the bottom-right soft-key area selects the current item without moving the
			// cursor.
			System.out.println("rsk is pressed !!!");
			handleKey(Integer.MAX_VALUE, 8);
		}else if(!ExitRules.isInside(left,top,width,height,x,y))
		{		
			// Any tap outside the box selects item 0, which starts the game.
			cursor = 0;
			handleKey(Integer.MAX_VALUE, 8);
		}
	}

	public final void handleKey(final int key, final int keyState) {
		if (ExitRules.isDownKey(key, keyState)) {
			// Up and down stop at the ends of the list instead of wrapping.
			if ((items.length - 1) > cursor) {
				cursor++;
			}
		} else if (ExitRules.isUpKey(key, keyState)) {
			if (cursor > 0) {
				cursor--;
			}
		} else if (ExitRules.isFireKey(key, keyState) || ExitRules.isSelectKey(key)) {
			if (cursor == 0) {
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_GAME);
			} else if (cursor == 1) {
				SoundManager.getInstance().toggle();
				if (!SoundManager.getInstance().isSoundOn()) {
					// Playback is stopped only when the toggle has just turned sound off.
					SoundManager.getInstance().stop(0);
				}
				// Swaps the label list so the sound item shows the new state, then refreshes the
				// screen.
				updateItems();
				ScreenState.refresh();
			} else if (cursor == 2) {
				GameConstants.levelIndex = 0;
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_GAME);
				// Same as the first item, but with the level index reset and GameScreen put in
				// state 25.
				GameScreen.setState(25);
			} else if (cursor == 3) {

				GameConstants.levelIndex = 0;
				try {
					TowerCanvas.getInstance().setState(TowerCanvas.STATE_MENU_SPLASH);
				} catch (final Exception e) {
					LogReader.log("exception. 1........." + e.getMessage());
				} catch (final Error e) {
					LogReader.log("Err.1........." + e.getMessage());
				}

			}
		}
	}
	
}
