/*
 * Starts the phone, presses fire on the intro and waits until the canvas reaches the main menu
 * state, then checks the menu's four labels in order.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import screens.MainMenu;

public class StartTest {

	@Test
	public void aKeyOnTheIntroLeadsToTheMainMenu() {
		Phone.start();
		Phone.key(Phone.FIRE);
		Phone.waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_MAIN_MENU, "the main menu");
		assertArrayEquals(new String[] { "Play", "Sound On", "Help", "Exit" }, MainMenu.getMenuItems());
	}
}
