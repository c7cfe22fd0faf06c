/*
 * The tests' shared harness: one MicroEmulator run per JVM, input helpers that wait a few frames
 * after each event, and waitFor, which polls a condition until a timeout. The MIDlet keeps running
 * between tests, so each test begins with toMainMenu or startLevel to reach a known screen.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.fail;

import com.garlevel.TowerDefender.Utility.GameConstants;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's window-less host, and sends it keys and taps through the
 * host's display, as the phone window does.
 */
final class Phone {

	/**
	 * Raw key codes passed to the emulated display for the soft keys, arrows and fire.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;

	interface Condition {
		boolean holds();
	}

	private static DisplayAccess display;

	/** Starts the MIDlet on its first call and waits for the intro. */
	static synchronized void start() {
		if (display == null) {
			System.setProperty("java.awt.headless", "true");
			// A memory-backed RMS means saved records don't outlive the run. The system class
			// loader makes the MIDlet's classes the same ones whose statics the tests read.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					TowerDefenderMidlet.class.getName() });
			display = MIDletBridge.getMIDletAccess(TowerDefenderMidlet.getInstance()).getDisplayAccess();
			waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_INTRO, "the intro");
		}
	}

	/** Leaves the intro, or the screen a test left, for the main menu. */
	static void toMainMenu() {
		start();
		if (TowerCanvas.getState() == TowerCanvas.STATE_INTRO) {
			key(FIRE);
		} else if (TowerCanvas.getState() != TowerCanvas.STATE_MAIN_MENU) {
			// Any other screen is sent to the splash state, from which the game goes on to the
			// main menu.
			TowerCanvas.getInstance().setState(TowerCanvas.STATE_MENU_SPLASH);
		}
		waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_MAIN_MENU, "the main menu");
	}

	/**
	 * Chooses the level in the level choice and waits for play: the placement help (19) when the
	 * tutorial is wanted, else the wave banner (13).
	 */
	static GameScreen startLevel(int level, boolean tutorial) {
		toMainMenu();
		// Set before the level is chosen, so the placement help appears only for a tutorial start.
		GameScreen.helpShown = !tutorial;
		tapMainMenuItem(0);
		waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_HIGH_SCORE, "the level choice");
		for (int i = 0; i < level; i++) {
			key(DOWN);
		}
		key(FIRE);
		waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_GAME
				&& GameScreen.getState() == (tutorial ? 19 : 13), "the level");
		return GameScreen.getInstance();
	}

	/** Taps the centre of a main-menu item. */
	static void tapMainMenuItem(int item) {
		int line = GameConstants.font.getHeight() << 1;
		// Four items, each two font heights tall, centred vertically. With a 12-pixel font on a
		// 320-pixel screen, item 0's centre is 160 - 48 + 12 = 124.
		tap(GameConstants.screenWidth >> 1, (GameConstants.screenHeight >> 1) - (4 * line >> 1) + item * line + (line >> 1));
	}

	/** The display of the MIDlet that the host started. */
	static DisplayAccess display() {
		return display;
	}

	static void key(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		// Waits 180 ms after release so the key's effect is in place before the test checks it.
		frames(3);
	}

	static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		frames(3);
	}

	static void frames(int count) {
		try {
			Thread.sleep(count * 60L);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(Condition condition, String what) {
		// Fails after 15 seconds, and the message names both states to show where the run got
		// stuck.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (canvas " + TowerCanvas.getState() + ", game "
						+ GameScreen.getState() + ")");
			}
			java.util.concurrent.locks.LockSupport.parkNanos(5000000); // a shot lives a few frames
		}
	}
}
