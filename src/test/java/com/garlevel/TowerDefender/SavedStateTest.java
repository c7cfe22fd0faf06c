package com.garlevel.TowerDefender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import org.junit.After;
import org.junit.Test;

import screens.ChallengeScreen;
import ui.GameFont;

public class SavedStateTest {

	@After
	public void restoreDefaults() throws Exception {
		GameScreen.soundOn = GameScreen.musicOn = GameScreen.hintsOn = true;
		GameFont.coins = 0;
		ChallengeScreen.progress = 1;
		GameConstants.unlockedLevels = new boolean[] { true, false };
		ChallengeScreen.scores = new int[] { 3, 3 };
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

		GameScreen.soundOn = GameScreen.musicOn = GameScreen.hintsOn = true;
		GameFont.coins = 0;
		ChallengeScreen.progress = 1;
		GameConstants.unlockedLevels = new boolean[] { true, false };
		ChallengeScreen.scores = new int[] { 3, 3 };
		new TowerDefenderMidlet();

		assertFalse(GameScreen.soundOn);
		assertFalse(GameScreen.musicOn);
		assertEquals(42, GameFont.coins);
		assertEquals(2, ChallengeScreen.progress);
		assertArrayEquals(new boolean[] { true, true }, GameConstants.unlockedLevels);
		assertArrayEquals(new int[] { 1, 3 }, ChallengeScreen.scores);
		assertFalse(GameScreen.hintsOn);
	}

	@Test
	public void aCorruptRecordStillStarts() throws Exception {
		Phone.start();
		ExitRules.writeRecord("tower2rms", new byte[] { 1, 0, 9, 9 });
		ExitRules.writeRecord("liked", "many".getBytes());
		TowerDefenderMidlet midlet = new TowerDefenderMidlet();
		assertSame(midlet, TowerDefenderMidlet.getInstance());
		// The first value read before the fault is kept; the arrays are not replaced.
		assertFalse(GameScreen.soundOn);
		assertTrue(GameConstants.unlockedLevels[0]);
		Phone.waitFor(() -> Phone.display().getCurrent() == TowerCanvas.getInstance(), "the canvas shown");
	}
}
