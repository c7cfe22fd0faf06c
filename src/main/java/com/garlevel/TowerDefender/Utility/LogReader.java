/*
 * The single logging point: every message goes to standard output.
 */
package com.garlevel.TowerDefender.Utility;

/**
 * Log output; MicroEmulator shows standard output in its log.
 */
public final class LogReader {

	public static void log(String message) {
		System.out.println(message);
	}
}
