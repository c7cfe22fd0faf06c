/*
 * Soft key codes, with common defaults that init can replace by asking the canvas for key names.
 */
package com.garlevel.TowerDefender.Utility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The device's soft key codes. MicroEmulator, like most phones, sends -6 for the left soft key and
 * -7 for the right one and names them SOFT1 and SOFT2.
 */
public final class InputCommand {

	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;

	/** Looks the soft keys up by their key names on the canvas, keeping -6 / -7 when none is named. */
	public static void init(Canvas canvas, MIDlet midlet) {
		// Probes codes -1 down to -30, skipping codes the canvas rejects with
		// IllegalArgumentException; a later match overwrites an earlier one.
		for (int code = -1; code >= -30; code--) {
			String name;
			try {
				name = canvas.getKeyName(code);
			} catch (IllegalArgumentException e) {
				continue;
			}
			if ("SOFT1".equals(name)) {
				leftSoftKey = code;
			} else if ("SOFT2".equals(name)) {
				rightSoftKey = code;
			}
		}
	}
}
