/*
 * A static sorted list shared by weapons and units, ordered by top y, so drawing in list order
 * paints lower objects last.
 */
package com.garlevel.TowerDefender.Utility;

import app.game.Attacker;
import towers.TowerBase;

import java.util.Vector;

/**
 * The weapons and units on the map in drawing order: an object lower on the map is drawn later,
 * over those above it.
 */
public final class ObjectList {

	private static Vector objects = new Vector();

	public static Vector getObjects() {
		return objects;
	}

	/** Adds the object, or moves it to its place when it is already listed. */
	public static void insert(Object object) {
		// Removing first lets the same call re-sort a moved object without listing it twice.
		objects.removeElement(object);
		int y = depth(object);
		int i = 0;
		// Stops after the last equal depth, so a new object goes after others on the same row:
		// with depths 0, 16, 16, 32, an object at 16 lands at index 3.
		while (i < objects.size() && depth(objects.elementAt(i)) <= y) {
			i++;
		}
		objects.insertElementAt(object, i);
	}

	private static int depth(Object object) {
		if (object instanceof TowerBase) {
			return ((TowerBase) object).getPosY();
		}
		// Only TowerBase and Attacker objects may be listed; anything else fails this cast.
		return ((Attacker) object).screenY;
	}
}
