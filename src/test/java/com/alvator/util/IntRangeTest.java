/*
 * Checks IntRange's parsing of comma-separated single values, closed ranges and ranges open at
 * either end.
 */
package com.alvator.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntRangeTest {

	@Test
	public void parsesSinglesRangesAndOpenBounds() {
		IntRange r = new IntRange("3, 5-8, -1, 10-");
		assertTrue(r.contains(3));
		assertTrue(r.contains(5) && r.contains(8));
		assertFalse(r.contains(4));
		assertFalse(r.contains(9));
		// "-1" has no lower bound, so 0 falls inside it.
		assertTrue(r.contains(0));
		assertTrue(r.contains(1000));
		assertFalse(new IntRange("").contains(0));
	}
}
