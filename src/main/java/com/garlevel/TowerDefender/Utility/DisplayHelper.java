/*
 * A single static slot: attach replaces any earlier canvas and reset empties it.
 */
package com.garlevel.TowerDefender.Utility;

import javax.microedition.lcdui.Canvas;

/**
 * Holds the canvas that screens repaint when their content changes outside the frame loop.
 */
public final class DisplayHelper {

	public static Canvas canvas;

	public static void reset() {
		canvas = null;
	}

	public static void attach(Canvas gameCanvas) {
		canvas = gameCanvas;
	}
}
