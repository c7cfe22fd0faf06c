/*
 * Checks that main-menu item 3 leads to the dispatcher, that fire there leaves the MIDlet running,
 * and that the left soft key then ends it, which shows as the host's current MIDlet changing.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidletOnASoftKey() {
		Phone.toMainMenu();
		Phone.tapMainMenuItem(3);
		Phone.waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_DISPATCHER, "the dispatcher");
		Phone.key(Phone.FIRE);
		assertSame(TowerDefenderMidlet.getInstance(), MIDletBridge.getCurrentMIDlet());
		Phone.key(Phone.SOFT_LEFT);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != TowerDefenderMidlet.getInstance(), "the end");
	}
}
