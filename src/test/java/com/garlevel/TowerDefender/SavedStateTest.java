/*
 * Checks that the settings, coins, progress, level locks and scores written by
 * TowerDefenderMidlet.saveState come back when a new TowerDefenderMidlet is built. Each test
 * changes the shared statics, saves, resets them and then starts a midlet, so matching values can
 * only come from the record store. The second test writes a truncated main record and a "liked"
 * record that is not a number, and expects the start to finish anyway.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

import screens.ChallengeScreen;
import storage.ObjectSerializer;
import ui.GameFont;

public class SavedStateTest {

	/** The values of a first start. */
	private static void defaults() {
		GameScreen.soundOn = GameScreen.musicOn = GameScreen.hintsOn = true;
		GameFont.coins = 0;
		ChallengeScreen.progress = 1;
		GameConstants.unlockedLevels = new boolean[] { true, false };
		ChallengeScreen.scores = new int[] { 3, 3 };
	}

	@After
	public void restoreDefaults() throws Exception {
		defaults();
		// Saving the first-start values, with "0" under "liked", leaves the records holding those
		// values for whatever test runs next.
		TowerDefenderMidlet.saveState();
		ExitRules.writeRecord("liked", "0".getBytes());
	}

	@Test
	public void aNewStartReadsBackWhatWasSaved() {
		Phone.start();
		GameScreen.soundOn = false;
		GameScreen.musicOn = false;
		GameFont.coins = 42;
		ChallengeScreen.progress = 2;
		GameConstants.unlockedLevels = new boolean[] { true, true };
		ChallengeScreen.scores = new int[] { 1, 3 };
		GameScreen.hintsOn = false;
		TowerDefenderMidlet.saveState();

		// The defaults are set before the new start, so each assertion below passes only if the
		// constructor read the saved record.
		defaults();
		new TowerDefenderMidlet();

		assertFalse(GameScreen.soundOn);
		assertFalse(GameScreen.musicOn);
		assertEquals(42, GameFont.coins);
		assertEquals(2, ChallengeScreen.progress);
		assertArrayEquals(new boolean[] { true, true }, GameConstants.unlockedLevels);
		assertArrayEquals(new int[] { 1, 3 }, ChallengeScreen.scores);
		assertFalse(GameScreen.hintsOn);
	}

	/** Waits for the new start's display to show the canvas. */
	private static void shown(TowerDefenderMidlet midlet) {
		Phone.waitFor(() -> Display.getDisplay(midlet).getCurrent() == TowerCanvas.getInstance(), "the canvas shown");
	}

	@Test
	public void aCorruptRecordStillStarts() throws Exception {
		Phone.start();
		// The array in place before the corrupt start, kept for the identity check below.
		boolean[] unlocked = GameConstants.unlockedLevels;
		// A record that ends after the level locks: scores and hintsOn are missing.
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		ObjectSerializer.write(Boolean.FALSE, record);
		ObjectSerializer.write(Boolean.FALSE, record);
		ObjectSerializer.write(new Integer(42), record);
		ObjectSerializer.write(new Integer(2), record);
		ObjectSerializer.write(new boolean[] { true, true }, record);
		ExitRules.writeRecord("tower2rms", record.toByteArray());
		shown(new TowerDefenderMidlet());
		assertFalse(GameScreen.musicOn);
		assertEquals(42, GameFont.coins);
		assertEquals(2, ChallengeScreen.progress);
		// The record ends before hintsOn, so it keeps its default; the locks written last are not
		// applied either, because the array object is unchanged.
		assertTrue(GameScreen.hintsOn);
		assertSame(unlocked, GameConstants.unlockedLevels);

		// A good record beside a "liked" record that is not a number.
		GameScreen.hintsOn = false;
		ChallengeScreen.scores = new int[] { 2, 3 };
		// A complete record is saved with hintsOn false and scores {2, 3}, and the in-memory
		// values are then flipped back, so the checks can only pass on a load from storage.
		TowerDefenderMidlet.saveState();
		GameScreen.hintsOn = true;
		ChallengeScreen.scores = new int[] { 3, 3 };
		// "many" is not a number, and the good record must still load beside it.
		ExitRules.writeRecord("liked", "many".getBytes());
		shown(new TowerDefenderMidlet());
		assertFalse(GameScreen.hintsOn);
		assertArrayEquals(new int[] { 2, 3 }, ChallengeScreen.scores);
	}
}
