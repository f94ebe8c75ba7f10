/*
 * Checks that TimeStampParser reads 24-hour times and times with AM/PM before or after the digits,
 * with or without a space, and that it rejects an empty string.
 */
package com.alvator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class TimeStampParserTest {

	@Test
	public void timesIn24HourAndAmPmFormsParse() throws ParseException {
		Calendar c = TimeStampParser.parseTime("22:15:30", Locale.US);
		assertEquals(22, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.SECOND));
		c = TimeStampParser.parseTime("10:30PM", Locale.US);
		assertEquals(22, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// A leading, lower-case marker parses as well.
		assertEquals(9, TimeStampParser.parseJodaTime("am 09:05", Locale.US).getHourOfDay());

		assertEquals("10:30 PM", TimeStampParser.normalizeString("10:30PM", Locale.US));
		assertTrue(TimeStampParser.endWithAmPm("10:30 pm", Locale.US));
		assertTrue(TimeStampParser.beginWithAmPm("PM 10:30", Locale.US));
		// Index 6 is where "PM" starts: "10:30" takes five characters and the space takes the
		// sixth.
		assertEquals(Integer.valueOf(6), TimeStampParser.getAmPmIndex("10:30 PM", Locale.US).first);
		try {
			TimeStampParser.parseTime("", Locale.US);
			// Reached only if the empty string parsed, which fails the test.
			throw new AssertionError();
		} catch (ParseException expected) {
		}
	}
}
