/*
 * Static helpers with no state of their own. The key tests compare against InputCommand's soft key
 * codes, so they follow whatever InputCommand.init found. The record helpers keep one record per
 * store, at record id 1. stepTowards turns a direction index one step.
 */
package com.garlevel.TowerDefender.Utility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Key tests, hit tests, record-store access and direction stepping shared by the screens.
 */
public final class ExitRules {

	public static boolean isLeftSoftKey(int code) {
		return code == InputCommand.leftSoftKey;
	}

	public static boolean isRightSoftKey(int code) {
		return code == InputCommand.rightSoftKey;
	}

	/** Either soft key leaves the current screen. */
	public static boolean isExitKey(int code) {
		return isLeftSoftKey(code) || isRightSoftKey(code);
	}

	/** The FIRE game action or the 5 key. */
	public static boolean isFireKey(int code, int action) {
		return action == Canvas.FIRE || code == Canvas.KEY_NUM5;
	}

	public static boolean isUpKey(int code, int action) {
		return action == Canvas.UP || code == Canvas.KEY_NUM2;
	}

	public static boolean isDownKey(int code, int action) {
		return action == Canvas.DOWN || code == Canvas.KEY_NUM8;
	}

	/** The soft key under the "Select" label. */
	public static boolean isSelectKey(int code) {
		return isRightSoftKey(code);
	}

	/** True when (px, py) lies in the rectangle; the right and bottom edges are outside. */
	public static boolean isInside(int x, int y, int w, int h, int px, int py) {
		return px >= x && py >= y && px < x + w && py < y + h;
	}

	/**
	 * @return the first record of the named store, or null when the store does not exist or is empty
	 */
	public static byte[] readRecord(String name) throws Exception {
		RecordStore store;
		try {
			store = RecordStore.openRecordStore(name, false);
		} catch (RecordStoreNotFoundException e) {
			return null;
		}
		try {
			// An empty store gives null; the store is closed in every case, including when
			// getRecord throws.
			return store.getNumRecords() == 0 ? null : store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	/** Replaces the first record of the named store, creating the store when needed. */
	public static void writeRecord(String name, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			// The first record added to a store gets record id 1, which later writes then
			// overwrite.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * One step from current toward target on a circle of count directions, the short way round; a
	 * target exactly opposite is reached stepping upward.
	 */
	public static int stepTowards(int current, int target, int count) {
		// Counts the distance going upward, brought into 0 to count-1 even when target is below
		// current. With count 8, current 6 and target 1: ((1-6)%8+8)%8 = 3.
		int ahead = ((target - current) % count + count) % count;
		if (ahead == 0) {
			return current;
		}
		// Up to half a turn steps upward, so an exact half turn also goes up. Otherwise it steps
		// down: with 8 directions, ahead 3 goes up and ahead 5 goes down.
		if (ahead <= count / 2) {
			return (current + 1) % count;
		}
		return (current + count - 1) % count;
	}
}
