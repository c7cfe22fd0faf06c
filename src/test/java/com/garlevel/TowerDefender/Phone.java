package com.garlevel.TowerDefender;

import static org.junit.Assert.fail;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's window-less host, and sends it keys and taps through the
 * host's display, as the phone window does.
 */
final class Phone {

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

	private static boolean started;

	/** Starts the MIDlet on its first call and waits for the intro. */
	static synchronized void start() {
		if (!started) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					TowerDefenderMidlet.class.getName() });
			started = true;
			waitFor(() -> TowerCanvas.getState() == 2, "the intro");
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(TowerDefenderMidlet.getInstance()).getDisplayAccess();
	}

	static void key(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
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
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (canvas " + TowerCanvas.getState() + ", game "
						+ GameScreen.getState() + ")");
			}
			frames(1);
		}
	}
}
