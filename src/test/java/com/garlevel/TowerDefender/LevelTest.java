/*
 * Plays the first levels on the emulated phone and checks loading and unloading, cursor scrolling,
 * units walking the road, losing, winning and the help screens. All tests share one running MIDlet
 * through Phone. They steer it with keys, taps and direct writes to GameScreen statics such as
 * lives, then poll the GameScreen and TowerCanvas states with waitFor.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevel.TowerDefender.Utility.ExitRules;
import com.garlevel.TowerDefender.Utility.GameConstants;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import screens.ChallengeScreen;
import storage.ObjectSerializer;
import towers.TowerBase;

public class LevelTest {

	@Before
	public void quickFrames() {
		// Runs before each test: a short frame delay makes the waits faster, and turning hints off
		// keeps hint screens from pausing play.
		GameConstants.frameDelay = 5;
		GameScreen.hintsOn = false;
	}

	private static TowerBase firstUnit(GameScreen game) {
		Phone.waitFor(() -> !game.getTowers().isEmpty(), "a unit");
		return (TowerBase) game.getTowers().firstElement();
	}

	/** The test's own damage: destroys every unit on the map until the game leaves play. */
	private static void destroyUnitsUntil(int state) {
		// Damage is dealt on every poll, so units from later waves are destroyed as they appear
		// until the state is reached or waitFor times out.
		Phone.waitFor(() -> {
			Vector towers = GameScreen.getInstance().getTowers();
			for (int i = 0; i < towers.size(); i++) {
				((TowerBase) towers.elementAt(i)).takeDamage(100000);
			}
			return GameScreen.getState() == state;
		}, "state " + state);
	}

	@Test
	public void aLevelLoadsAndLeavingFreesIt() {
		GameScreen game = Phone.startLevel(0, true);
		// Level 0's map is 20 columns wide, and the level starts with 10 lives and 300 money.
		assertEquals(20, GameConstants.mapColumns);
		assertEquals(10, GameScreen.lives);
		assertEquals(300, game.getMoney());
		assertFalse(GameConstants.coinImage.needsLoading());
		Phone.key(Phone.FIRE); // the placement help gives way to play
		assertEquals(14, GameScreen.getState());
		Phone.toMainMenu();
		assertNull(TowerCanvas.getGameScreen(TowerCanvas.getInstance()));
		// Leaving play drops the game screen and marks the coin image for loading again. Starting
		// the level once more checks that it reloads.
		assertTrue(GameConstants.coinImage.needsLoading());
		Phone.startLevel(0, false);
	}

	@Test
	public void theCursorMovesAndDraggingScrollsWithinTheMap() {
		Phone.startLevel(0, false);
		int column = GameConstants.cursorColumn;
		for (int i = 0; i < 8; i++) {
			Phone.key(Phone.RIGHT);
		}
		assertEquals(column + 8, GameConstants.cursorColumn);
		// With 16-pixel tiles, eight steps to the right scroll the camera until the cursor tile's
		// right edge meets the screen's right edge.
		assertEquals((column + 9) * 16 - GameConstants.screenWidth, GameConstants.camera.x);
		Phone.display().pointerPressed(170, 100);
		// Drags left from 170 to 20 in 50-pixel steps, with frames in between. This scrolls the
		// map right to its end: 20 columns of 16 pixels minus the screen width.
		for (int x = 120; x > 0; x -= 50) {
			Phone.display().pointerDragged(x, 100);
			Phone.frames(2);
		}
		Phone.display().pointerReleased(20, 100);
		Phone.frames(3);
		assertEquals(20 * 16 - GameConstants.screenWidth, GameConstants.camera.x);
	}

	@Test
	public void unitsWalkTheRoadAndCostALifeAtTheBase() {
		GameScreen game = Phone.startLevel(0, false);
		TowerBase unit = firstUnit(game);
		// The first unit starts on row 3 left of column 6, turns down at column 6, and is removed
		// when it reaches the base, costing a life.
		assertTrue(unit.getPosX() < 6 * 16); // out on the start tile, walking right
		assertEquals(3 * 16, unit.getPosY());
		assertEquals(0, GameConstants.waveIndex);
		Phone.waitFor(() -> unit.getPosY() > 3 * 16, "the turn down the road");
		assertEquals(6 * 16, unit.getPosX());
		Phone.waitFor(() -> GameScreen.lives < 10, "a unit at the base");
		assertFalse(game.getTowers().contains(unit));
	}

	@Test
	public void theLastLifeLostEndsTheLevelWithRetryAndHome() {
		Phone.startLevel(0, false);
		// With one life left, the next unit to reach the base ends the level: state 27 shows the
		// base destroyed, then state 28 shows the loss screen.
		GameScreen.lives = 1;
		Phone.waitFor(() -> GameScreen.getState() == 27, "the base destroyed");
		Phone.waitFor(() -> GameScreen.getState() == 28, "You Lost");
		Phone.key(Phone.FIRE); // Retry
		Phone.waitFor(() -> GameScreen.getState() == 13, "the level again");
		assertEquals(10, GameScreen.lives);
		GameScreen.lives = 1;
		Phone.waitFor(() -> GameScreen.getState() == 28, "You Lost");
		// Home sits in the bottom-left corner of the loss screen.
		Phone.tap(2, GameConstants.screenHeight - 2); // Home
		Phone.waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_MAIN_MENU, "the main menu");
	}

	@Test
	public void clearingEveryWaveWinsAndOpensTheNextLevel() throws Exception {
		Phone.startLevel(0, false);
		destroyUnitsUntil(24);
		Phone.frames(3);
		assertEquals(2, ChallengeScreen.progress);
		assertEquals(0, ChallengeScreen.scores[0]);
		// Skips the record's first three objects. The fourth is the progress, which is 2 once the
		// first level is won.
		ByteArrayInputStream saved = new ByteArrayInputStream(ExitRules.readRecord("tower2rms"));
		for (int i = 0; i < 3; i++) {
			ObjectSerializer.read(saved, null);
		}
		assertEquals(new Integer(2), ObjectSerializer.read(saved, null));
		Phone.key(Phone.SOFT_RIGHT); // Next
		Phone.waitFor(() -> GameScreen.getState() == 13, "level 2");
		assertEquals(1, GameConstants.levelIndex);
		destroyUnitsUntil(24);
		Phone.key(Phone.SOFT_RIGHT);
		// Winning the second level and pressing Next shows the game-complete screen (26).
		Phone.waitFor(() -> GameScreen.getState() == 26, "the game complete");
		Phone.key(Phone.SOFT_LEFT); // Home
		Phone.waitFor(() -> TowerCanvas.getState() == TowerCanvas.STATE_MAIN_MENU, "the main menu");
	}

	@Test
	public void helpScreensShowAndReturn() {
		GameScreen.hintsOn = true;
		Phone.startLevel(0, true);
		Phone.key(Phone.FIRE);
		assertEquals(14, GameScreen.getState());
		Phone.display().keyPressed(javax.microedition.lcdui.Canvas.KEY_STAR);
		Phone.frames(3);
		// State 18 is the in-game help, and fire leaves it for play (14).
		assertEquals(18, GameScreen.getState());
		Phone.key(Phone.FIRE);
		assertEquals(14, GameScreen.getState());
		Phone.key(Phone.FIRE); // the weapon panel; the first wave comes with its unit's panel
		Phone.waitFor(() -> GameScreen.getState() == 16, "the unit panel");
		Phone.key(Phone.FIRE);
		assertEquals(15, GameScreen.getState());
	}
}
