/*
 * Requests a repaint of DisplayHelper's shared canvas; the paint itself happens later, not during
 * this call.
 */
package ui;

import com.garlevel.TowerDefender.Utility.DisplayHelper;

/**
 * Asks for a new frame when a screen's content changes outside the frame loop.
 */
public final class ScreenState {

	public static void refresh() {
		DisplayHelper.canvas.repaint();
	}
}
