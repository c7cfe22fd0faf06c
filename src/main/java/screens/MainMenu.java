/*
 * Draws the menu items centred over the hudAssets image, each in a bar sized by the widest item,
 * with the cursor row highlighted and set in style 1. The item texts live in a static array copied
 * from the constructor argument. getMenuItems rewrites item 1 from the sound state on each call,
 * so that label follows SoundManager. Keys and taps move the cursor, and fire or select acts on
 * the cursor index: 0 goes to STATE_HIGH_SCORE, 1 toggles sound, 2 opens help, and any other index
 * goes to the dispatcher splash.
 */
package screens;

import com.garlevel.TowerDefender.TowerCanvas;
import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import sound.SoundManager;
import ui.ScreenState;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu (canvas state 4): Play opens the level choice, the sound item switches sound, Help
 * shows the help and Exit leaves through the dispatcher.
 */
public final class MainMenu {

	/**
	 * Static so getMenuItems works without an instance. It is null until a MainMenu is
	 * constructed, and each construction replaces it.
	 */
	private static String[] items;
	/** The item whose width sizes the menu box. */
	private final int widestItem;
	private int cursor;

	public MainMenu(String[] menuItems, int selected) {
		items = new String[menuItems.length];
		System.arraycopy(menuItems, 0, items, 0, items.length);
		// This is an item index, not a width. boxWidth measures that item's text, so the index
		// must be valid for the array.
		widestItem = selected;
	}

	/** The menu's texts; item 1 reads "Sound On" or "Sound Off" as the sound is. */
	public static String[] getMenuItems() {
		if (items != null) {
			// Writing index 1 requires the menu to have at least two items.
			items[1] = SoundManager.getInstance().isSoundOn() ? "Sound On" : "Sound Off";
		}
		return items;
	}

	/** On the devices this game runs on, the right soft key sits under the on-screen Select box. */
	public static boolean isSoftKeysSwapped() {
		return false;
	}

	public void update() {
		// Runs every update so the sound label stays current even when sound is switched
		// elsewhere.
		getMenuItems();
	}

	private int lineHeight() {
		return GameConstants.font.getHeight() << 1;
	}

	private int top() {
		// Centres the item block vertically. For example, 4 items of 20 px on a 320-px screen give
		// top = 160 - 40 = 120.
		return (GameConstants.screenHeight >> 1) - (items.length * lineHeight() >> 1);
	}

	private int boxWidth() {
		// Four 'M' widths of padding are added around the widest text, keeping every bar the same
		// width.
		return GameConstants.font.stringWidth(items[widestItem]) + GameConstants.font.charWidth('M') * 4;
	}

	public void render(Graphics g) {
		if (GameConstants.hudAssets.needsLoading()) {
			GameConstants.hudAssets.load();
		}
		g.setColor(0);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.drawImage(GameConstants.hudAssets.getImage(), GameConstants.screenWidth >> 1,
				GameConstants.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		int left = (GameConstants.screenWidth - boxWidth()) >> 1;
		for (int n = 0; n < items.length; n++) {
			int y = top() + n * lineHeight();
			g.setColor(n == cursor ? 0x4b6036 : 0x223411);
			g.fillRect(left, y, boxWidth(), lineHeight() - 2);
			// The font object is the shared GameConstants.font, so the style is reset to 0 after
			// the loop.
			GameConstants.font.setStyle(n == cursor ? 1 : 0);
			g.setColor(0xffffff);
			GameConstants.font.drawString(g, items[n], GameConstants.screenWidth >> 1,
					y + (GameConstants.font.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
		}
		GameConstants.font.setStyle(0);
	}

	public void handleKey(int keyCode, int action) {
		if (ExitRules.isDownKey(keyCode, action)) {
			if (cursor < items.length - 1) {
				cursor++;
			}
		} else if (ExitRules.isUpKey(keyCode, action)) {
			if (cursor > 0) {
				cursor--;
			}
		} else if (ExitRules.isFireKey(keyCode, action) || ExitRules.isSelectKey(keyCode)) {
			switch (cursor) {
			case 0:
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_HIGH_SCORE);
				break;
			case 1:
				SoundManager.getInstance().toggle();
				// The label is refreshed immediately so the next render already shows the new
				// sound state.
				getMenuItems();
				ScreenState.refresh();
				break;
			case 2:
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_HELP);
				break;
			default:
				// Every index past 2 lands here.
				TowerCanvas.getInstance().setState(TowerCanvas.STATE_DISPATCHER_SPLASH);
				break;
			}
		}
	}

	/** A tap on an item chooses it; a tap beside the items does nothing. */
	public void handlePointerReleased(int x, int y) {
		int left = (GameConstants.screenWidth - boxWidth()) >> 1;
		for (int n = 0; n < items.length; n++) {
			if (ExitRules.isInside(left, top() + n * lineHeight(), boxWidth(), lineHeight(), x, y)) {
				cursor = n;
				// The tap goes through handleKey with the FIRE action, so taps and key presses
				// share one code path.
				handleKey(Integer.MAX_VALUE, javax.microedition.lcdui.Canvas.FIRE);
			}
		}
	}
}
