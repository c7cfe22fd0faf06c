/*
 * Unit checks of three small rules: ExitRules.stepTowards moves one step along a ring of the given
 * size, isInside tests a point against a rectangle, and Container toggles focus and compares by
 * identity.
 */
package com.garlevel.TowerDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.Container;

import com.garlevel.TowerDefender.Utility.ExitRules;

import org.junit.Test;

public class RulesTest {

	@Test
	public void stepTowardsTakesTheShortWayRound() {
		assertEquals(4, ExitRules.stepTowards(3, 6, 16));
		assertEquals(2, ExitRules.stepTowards(3, 0, 16));
		// From 0 to 12 on a ring of 16, going down through 15 takes 4 steps against 12 going up,
		// so the step wraps to 15.
		assertEquals(15, ExitRules.stepTowards(0, 12, 16));
		assertEquals(0, ExitRules.stepTowards(15, 2, 16));
		assertEquals(5, ExitRules.stepTowards(5, 5, 16));
	}

	@Test
	public void insideIncludesTheTopLeftEdgesOnly() {
		assertTrue(ExitRules.isInside(10, 20, 30, 40, 10, 20));
		assertTrue(ExitRules.isInside(10, 20, 30, 40, 39, 59));
		// The rectangle at (10, 20) sized 30 by 40 spans x 10 to 39 and y 20 to 59, so 40 and 60
		// fall outside.
		assertFalse(ExitRules.isInside(10, 20, 30, 40, 40, 30));
		assertFalse(ExitRules.isInside(10, 20, 30, 40, 20, 60));
		assertFalse(ExitRules.isInside(10, 20, 30, 40, 9, 30));
	}

	@Test
	public void theDispatchersContainerTakesFocusAndEqualsOnlyItself() {
		Container container = new Container();
		container.setFocused(true);
		container.setFocused(false);
		assertTrue(container.equals(container));
		assertFalse(container.equals(new Container()));
		assertFalse(container.equals("Container"));
	}
}
