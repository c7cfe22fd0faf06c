/*
 * Drives the main menu, help, level choice, sound switch and pause menu on the emulated phone,
 * checking TowerCanvas states, the saved record and painted pixels. Tap positions are computed
 * from the font heights the menus use for their layout, so any change to a menu's layout needs the
 * same change in these helpers.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import screens.MainMenu;
import storage.ObjectSerializer;

public class MenuTest {

	private static int fontHeight() {
		return GameConstants.font.getHeight();
	}

	/** What the canvas paints. */
	private static int[] screen() {
		Image image = Image.createImage(GameConstants.screenWidth, GameConstants.screenHeight);
		// Paints the canvas into an off-screen image the size of the screen and reads its pixels
		// back, so two calls can be compared to detect any change.
		TowerCanvas.getInstance().paint(image.getGraphics());
		int[] pixels = new int[GameConstants.screenWidth * GameConstants.screenHeight];
		image.getRGB(pixels, 0, GameConstants.screenWidth, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		return pixels;
	}

	/** The centre of a pause-menu item. */
	private static void tapPauseItem(int item) {
		// The pause box is 8 font heights tall and centred, and abs keeps top positive when that
		// box is taller than the screen. Items are two font heights apart. With a 12-pixel font on
		// a 320-pixel screen, top is 112 and item 1's tap lands at 112 + 6 + 24 + 12 = 154.
		int top = Math.abs((GameConstants.screenHeight >> 1) - (fontHeight() * 8 >> 1));
		Phone.tap(GameConstants.screenWidth >> 1, top + (fontHeight() >> 1) + item * fontHeight() * 2 + fontHeight());
	}

	@Test
	public void mainMenuKeysAndTapsReachTheLevelChoiceAndHelp() {
		Phone.toMainMenu();
		Phone.tap(1, 1); // beside the items: nothing happens
		// State 4 is the main menu; a tap beside the items leaves it unchanged.
		assertEquals(4, TowerCanvas.getState());
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(TowerCanvas.STATE_HELP, TowerCanvas.getState());
		int[] help = screen();
		Phone.key(Phone.DOWN); // the text scrolls up a line
		// Different pixels before and after the key show that the help text scrolled.
		assertFalse(Arrays.equals(help, screen()));
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(4, TowerCanvas.getState());
		Phone.tapMainMenuItem(0);
		assertEquals(TowerCanvas.STATE_HIGH_SCORE, TowerCanvas.getState());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(4, TowerCanvas.getState());
	}

	@Test
	public void soundTogglesInTheMainMenuAndIsSaved() throws Exception {
		Phone.toMainMenu();
		Phone.tapMainMenuItem(1);
		assertFalse(GameScreen.soundOn);
		assertEquals("Sound Off", MainMenu.getMenuItems()[1]);
		byte[] saved = ExitRules.readRecord("tower2rms");
		// The sound flag is the first object in the saved record.
		assertEquals(Boolean.FALSE, ObjectSerializer.read(new ByteArrayInputStream(saved), null));
		Phone.tapMainMenuItem(1);
		assertTrue(GameScreen.soundOn);
		assertEquals("Sound On", MainMenu.getMenuItems()[1]);
	}

	@Test
	public void levelChoiceRefusesALockedLevelAndStartsAnOpenOne() {
		Phone.toMainMenu();
		Phone.tapMainMenuItem(0);
		// Level rows are two font heights apart and start two title-font heights down. Each tap
		// lands 2 pixels into its row.
		int rowHeight = fontHeight() * 2;
		int firstRow = GameConstants.titleFont.getHeight() * 2;
		Phone.tap(20, firstRow + rowHeight + 2); // level 2 is locked
		// Tapping a locked level leaves the level choice open.
		assertEquals(TowerCanvas.STATE_HIGH_SCORE, TowerCanvas.getState());
		Phone.tap(20, firstRow + 2);
		Phone.waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_GAME, "play");
		assertEquals(0, GameConstants.levelIndex);
	}

	@Test
	public void pauseMenuResumesSwitchesSoundRestartsAndLeaves() {
		Phone.startLevel(0, false);
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(TowerCanvas.STATE_MENU_PAUSE, TowerCanvas.getState());
		Phone.tap(1, 1); // outside the menu box: resumes
		assertEquals(TowerCanvas.STATE_GAME, TowerCanvas.getState());
		// In play, the bottom-right corner is the button that opens the pause menu.
		Phone.tap(GameConstants.screenWidth - 2, GameConstants.screenHeight - 2); // the MENU button
		assertEquals(TowerCanvas.STATE_MENU_PAUSE, TowerCanvas.getState());
		// A tap on item 1 switches sound off, and fire then switches it back on from the same
		// item.
		tapPauseItem(1);
		assertFalse(GameScreen.soundOn);
		Phone.key(Phone.FIRE);
		assertTrue(GameScreen.soundOn);
		// Up moves to item 0, which resumes play.
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		assertEquals(TowerCanvas.STATE_GAME, TowerCanvas.getState());
		Phone.key(Phone.SOFT_RIGHT);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE); // New Game: level 1 loads again
		Phone.waitFor(() -> GameScreen.getState() == 13, "the new game");
		Phone.key(Phone.SOFT_LEFT);
		// Item 3 of the pause menu leaves play for the main menu.
		tapPauseItem(3);
		Phone.waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_MAIN_MENU, "the main menu");
	}
}
