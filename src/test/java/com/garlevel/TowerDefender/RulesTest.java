package com.garlevel.TowerDefender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlevel.TowerDefender.Utility.ExitRules;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import storage.ObjectSerializer;

public class RulesTest {

	@Test
	public void serializerReadsBackEachTypeInOrder() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectSerializer.write(Boolean.FALSE, out);
		ObjectSerializer.write(new Integer(-7), out);
		ObjectSerializer.write(new boolean[] { true, false, true }, out);
		ObjectSerializer.write(new int[] { 3, 0, 65536 }, out);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(Boolean.FALSE, ObjectSerializer.read(in, null));
		assertEquals(new Integer(-7), ObjectSerializer.read(in, null));
		assertArrayEquals(new boolean[] { true, false, true }, (boolean[]) ObjectSerializer.read(in, null));
		assertArrayEquals(new int[] { 3, 0, 65536 }, (int[]) ObjectSerializer.read(in, null));
		try {
			ObjectSerializer.read(in, null);
			fail("read past the end");
		} catch (IOException expected) {
			// the game starts without the rest of the record
		}
	}

	@Test
	public void stepTowardsTakesTheShortWayRound() {
		assertEquals(4, ExitRules.stepTowards(3, 6, 16));
		assertEquals(2, ExitRules.stepTowards(3, 0, 16));
		assertEquals(15, ExitRules.stepTowards(0, 12, 16));
		assertEquals(0, ExitRules.stepTowards(15, 2, 16));
		assertEquals(5, ExitRules.stepTowards(5, 5, 16));
	}

	@Test
	public void insideIncludesTheTopLeftEdgesOnly() {
		assertTrue(ExitRules.isInside(10, 20, 30, 40, 10, 20));
		assertTrue(ExitRules.isInside(10, 20, 30, 40, 39, 59));
		assertFalse(ExitRules.isInside(10, 20, 30, 40, 40, 30));
		assertFalse(ExitRules.isInside(10, 20, 30, 40, 20, 60));
		assertFalse(ExitRules.isInside(10, 20, 30, 40, 9, 30));
	}
}
