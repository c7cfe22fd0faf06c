/*
 * Drives whole levels through the Phone helpers to test the weapon panel, building on slots, each
 * weapon's attacks and the HUD. Each test starts a level, then presses keys, taps or places
 * weapons directly, and polls with Phone.waitFor until a game event shows. The tests share static
 * game state, reset by quickFrames before each one. States are checked as the numbers
 * GameScreen.getState returns after each key.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.Attacker;
import app.game.Cannon;
import app.game.DelayedSpawner;
import app.game.Laser;
import app.game.Mine;
import app.game.Missile;
import app.game.Rocket;
import app.game.RotaryTurret;

import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.ObjectList;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import screens.ChallengeScreen;
import towers.Tower;
import towers.TowerBase;
import ui.GameFont;

public class WeaponTest {

	@Before
	public void quickFrames() {
		// Tests that need slower play raise the delay to 50, and this resets it for the next test.
		GameConstants.frameDelay = 5;
		GameScreen.hintsOn = false;
	}

	/** Opens the weapon panel on the given row. */
	private static void openPanelAt(int item) {
		Phone.key(Phone.FIRE);
		assertEquals(15, GameScreen.getState());
		// Eight presses up reach the first row from any start within eight rows, and the presses
		// down then count rows from zero; past the last row the selection stays on it, so 7
		// presses on level 1's four weapons end on index 3.
		for (int i = 0; i < 8; i++) {
			Phone.key(Phone.UP);
		}
		for (int i = 0; i < item; i++) {
			Phone.key(Phone.DOWN);
		}
	}

	private static void playLevel2() {
		ChallengeScreen.progress = 2;
		GameConstants.unlockedLevels[1] = true;
		Phone.startLevel(1, false);
	}

	private static Attacker weaponOn(int column, int row) {
		Vector attackers = GameScreen.getInstance().getAttackers();
		for (int i = 0; i < attackers.size(); i++) {
			Attacker weapon = (Attacker) attackers.elementAt(i);
			// Weapons keep pixel positions, so a tile's column and row are multiplied by 16; with
			// no match the result is null, which fails the callers' instanceof checks.
			if (weapon.screenX == column * 16 && weapon.screenY == row * 16) {
				return weapon;
			}
		}
		return null;
	}

	@Test
	public void thePanelOffersTheLevelsWeaponsAndRefusesWhatMoneyCannotPay() {
		GameScreen game = Phone.startLevel(0, false);
		openPanelAt(7);
		assertEquals(3, GameFont.getSelectedIndex()); // level 1 offers four weapons
		// With 50 money, fire on the fourth weapon keeps the state at 15, so the purchase is
		// refused and the panel stays.
		game.setMoney(50);
		Phone.key(Phone.FIRE);
		assertEquals(15, GameScreen.getState());
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(17, GameScreen.getState());
		Phone.key(Phone.FIRE);
		assertEquals(15, GameScreen.getState());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(14, GameScreen.getState());
	}

	@Test
	public void aWeaponIsBuiltOnlyOnAFreeSlotAndCostsItsPrice() {
		// All within the first wave's banner, before any unit can pay a reward.
		GameScreen game = Phone.startLevel(0, false);
		Phone.key(Phone.RIGHT); // the road beside the slot at (5, 6)
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE); // the cannon
		// Choosing the cannon leads to state 20; the build on the road then leads to 21 instead of
		// building.
		assertEquals(20, GameScreen.getState());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE); // Build is refused on the road
		assertEquals(21, GameScreen.getState());
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE); // Cancel
		assertEquals(14, GameScreen.getState());
		assertEquals(300, game.getMoney());
		// Left puts the cursor back on the slot, and the same four presses build there for the
		// cannon's price of 100: 300 becomes 200.
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE); // Build
		assertEquals(14, GameScreen.getState());
		assertEquals(200, game.getMoney());
		Attacker cannon = weaponOn(5, 6);
		assertTrue(cannon instanceof Cannon);
		assertTrue(ObjectList.getObjects().contains(cannon));
	}

	@Test
	public void shellsBoltsMissilesAndRocketsShootGroundUnitsDead() {
		GameScreen game = Phone.startLevel(0, false);
		Attacker[] weapons = { new Cannon(game, game.getWeaponSprites()), new Laser(game, game.getWeaponSprites()),
				new Missile(game, game.getWeaponSprites()), new Rocket(game, game.getWeaponSprites()) };
		int[][] slots = { { 1, 2 }, { 4, 2 }, { 2, 4 }, { 3, 4 } }; // round the start of the road
		boolean[] fired = new boolean[weapons.length];
		for (int i = 0; i < weapons.length; i++) {
			weapons[i].place(slots[i][0], slots[i][1]);
		}
		Vector seen = new Vector();
		Phone.waitFor(() -> {
			boolean all = true;
			for (int i = 0; i < weapons.length; i++) {
				// Each flag latches, so a weapon that fired on any earlier poll still counts.
				fired[i] |= weapons[i].getShotCount() > 0;
				all &= fired[i];
			}
			return unitDestroyedBeforeTheTurn(game, seen) && all;
		}, "every weapon shooting and a unit shot dead");
	}

	/** Whether a unit seen on an earlier call is gone before the turn of the road, far from the mines and the base. */
	private static boolean unitDestroyedBeforeTheTurn(GameScreen game, Vector seen) {
		boolean killed = false;
		for (int i = 0; i < seen.size(); i++) {
			TowerBase unit = (TowerBase) seen.elementAt(i);
			// A unit counts only if an earlier call saw it, it has left the towers list and its
			// last x is below 6 * 16 = 96 pixels; on the first call seen is empty, so the result
			// is false.
			killed |= !game.getTowers().contains(unit) && unit.getPosX() < 6 * 16;
		}
		for (int i = 0; i < game.getTowers().size(); i++) {
			seen.addElement(game.getTowers().elementAt(i));
		}
		return killed;
	}

	@Test
	public void aMineBlowsUpUnderTheFirstUnitAndLeaves() {
		GameScreen game = Phone.startLevel(0, false);
		Attacker mine = weaponOn(9, 10);
		assertTrue(mine instanceof Mine);
		// Level 1 carries a mine at (9, 10); once getMines holds one entry, the mine must be gone
		// from the attackers.
		Phone.waitFor(() -> game.getMines().size() == 1, "a mine going off");
		assertFalse(game.getAttackers().contains(mine));
		Phone.waitFor(() -> game.getMoney() > 300, "the unit's reward");
	}

	@Test
	public void theTurretTurnsToATapAndDestroysWhatItFaces() {
		GameScreen game = Phone.startLevel(0, false);
		RotaryTurret turret = new RotaryTurret(game, game.getWeaponSprites());
		turret.place(4, 2);
		// The tap at (64, 56) falls in column 4 and row 3, the tile just below the turret at (4,
		// 2).
		Phone.tap(4 * 16, 3 * 16 + 8);
		Phone.waitFor(() -> game.getMoney() > 300, "a unit destroyed");
		assertEquals(2, game.getMines().size());
		assertEquals(10, GameScreen.lives);
		// a tap at 357 degrees from the turret's centre (71, 39) turns it to the first direction
		Phone.tap(171 - GameConstants.camera.x, 34 - GameConstants.camera.y);
		Vector seen = new Vector();
		Phone.waitFor(() -> unitDestroyedBeforeTheTurn(game, seen), "a unit destroyed after a tap near a full turn");
	}

	@Test
	public void theLauncherHitsAFlyingUnitOnATapAtMostEveryThreeSeconds() {
		playLevel2();
		GameScreen game = GameScreen.getInstance();
		openPanelAt(4);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE); // built on the slot at (4, 5)
		Attacker launcher = weaponOn(4, 5);
		assertTrue(launcher instanceof DelayedSpawner);
		GameConstants.frameDelay = 50; // the flyer stays in range for a few seconds
		Phone.waitFor(() -> launcher.getTarget() instanceof Tower, "a flying unit in range");
		TowerBase flyer = launcher.getTarget();
		// A one-element array holds the tap x because the lambda cannot assign a local; each poll
		// taps 20 pixels further right: 120, 140 and so on.
		int[] x = { 100 };
		Phone.waitFor(() -> {
			Phone.tap(x[0] += 20, 150); // away from the cursor tile, where a tap opens the panel
			return !game.getEffects().isEmpty();
		}, "the launcher's missile");
		Object missile = game.getEffects().firstElement();
		// A second tap right after the launch, then five frames: the effects must be empty or
		// still hold the first missile, so no second missile is fired that soon.
		Phone.tap(x[0] += 20, 150);
		Phone.frames(5);
		assertTrue(game.getEffects().isEmpty() || game.getEffects().firstElement() == missile);
		Phone.waitFor(() -> !flyer.isAlive(), "the flying unit destroyed");
	}

	@Test
	public void theAirStrikeDestroysTheUnitsBehindTheBomber() {
		playLevel2();
		GameScreen game = GameScreen.getInstance();
		Phone.waitFor(() -> game.getTowers().size() >= 2, "units on the map");
		game.setMoney(600);
		GameConstants.frameDelay = 50;
		openPanelAt(6);
		// The copy is taken before the strike, so the check covers these units even after the game
		// drops them from its list.
		Vector units = (Vector) game.getTowers().clone();
		Phone.key(Phone.FIRE);
		assertEquals(22, GameScreen.getState());
		Phone.waitFor(() -> GameScreen.getState() != 22, "the strike's end");
		for (int i = 0; i < units.size(); i++) {
			assertFalse(((TowerBase) units.elementAt(i)).isAlive());
		}
	}

	@Test
	public void theHudDrawsTheCursorOverTheMap() {
		GameScreen game = Phone.startLevel(0, false);
		Image screen = Image.createImage(GameConstants.screenWidth, GameConstants.screenHeight);
		game.paint(screen.getGraphics());
		int[] pixel = new int[1];
		// The cursor's top-left pixel in screen coordinates is its tile times 16 minus the camera
		// offset; masking with 0xffffff drops the alpha, so only the RGB white is compared.
		screen.getRGB(pixel, 0, 1, GameConstants.cursorColumn * 16 - GameConstants.camera.x,
				GameConstants.cursorRow * 16 - GameConstants.camera.y, 1, 1);
		assertEquals(0xffffff, pixel[0] & 0xffffff);
	}
}
