/*
 * Checks that FormatUtil.buildFormatter turns one settings object into a number, percent, currency
 * or date formatter, or into null when the type is None. Each case changes only a few settings on
 * the same object, so later cases inherit earlier ones. For example, the decimal separator
 * switched on for the grouping case is still on for Percent100.
 */
package com.alvator.util.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.ui.FormatPanelTest.Fmt;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class FormatUtilTest {

	@Test
	public void formatterBuiltFromTypeDigitsGroupingAndStyles() {
		Fmt f = new Fmt();
		f.setType("Number");
		f.setMinFractionDigits(2);
		f.setMaxFractionDigits(2);
		f.setGroupingUsed(true);
		f.setGroupingSize(3);
		assertEquals("1,234,567.50", FormatUtil.buildFormatter(f, Locale.US).format(1234567.5));
		f.setGroupingSize(2);
		f.setDecimalSeparatorAlwaysShown(true);
		f.setMaxFractionDigits(0);
		f.setMinFractionDigits(0);
		// With no fraction digits, 1234567.5 rounds to 1234568. It is grouped in twos from the
		// right as 1,23,45,68 and keeps the separator at the end.
		assertEquals("1,23,45,68.", FormatUtil.buildFormatter(f, Locale.US).format(1234567.5));

		// Percent100 takes 50 as 50%, Percent takes 0.5 as 50%.
		f.setType("Percent100");
		assertEquals("50.%", FormatUtil.buildFormatter(f, Locale.US).format(50));
		f.setType("Percent");
		f.setDecimalSeparatorAlwaysShown(false);
		assertEquals("50%", FormatUtil.buildFormatter(f, Locale.US).format(0.5));

		// A custom pattern wins over the digits.
		f.setType("Currency");
		f.setCustomPattern("0.000");
		// Three fraction digits round pi to 3.142.
		assertEquals("3.142", FormatUtil.buildFormatter(f, Locale.US).format(Math.PI));

		// Dates: date only through the JDK, date and time or time only through FastDateFormat.
		Calendar c = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30);
		Fmt d = new Fmt();
		d.setType("Date/Time");
		d.setDateFormat("Long");
		d.setTimeFormat("None");
		assertEquals(DateFormat.getDateInstance(DateFormat.LONG, Locale.US).format(c.getTime()),
				FormatUtil.buildFormatter(d, Locale.US).format(c.getTime()));
		d.setDateFormat("None");
		d.setTimeFormat("Short");
		// Some JDK locale data put a narrow no-break space (U+202F) before AM or PM, so both sides
		// turn it into a plain space before comparing.
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT, Locale.US).format(c.getTime()).replace('\u202f', ' '),
				FormatUtil.buildFormatter(d, Locale.US).format(c.getTime()).replace('\u202f', ' '));
		d.setTimeFormat("None");
		// With both styles None and no custom pattern, the formatter prints nothing.
		assertEquals("", FormatUtil.buildFormatter(d, Locale.US).format(c.getTime()));
		d.setCustomPattern("yyyy-MM-dd");
		assertEquals("2024-03-05", FormatUtil.buildFormatter(d, Locale.US).format(c.getTime()));

		d.setType("None");
		assertTrue(FormatUtil.isNone(d));
		// Type None yields no formatter at all.
		assertNull(FormatUtil.buildFormatter(d, Locale.US));
	}

	@Test
	public void dateAndTimeInLongStylePrintTheFullYear() {
		// The JDK's long pattern holds a single y, which is the full year.
		Calendar c = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30);
		Fmt d = new Fmt();
		d.setType("Date/Time");
		d.setDateFormat("Long");
		d.setTimeFormat("Short");
		assertEquals("March 5, 2024, 2:30 PM",
				FormatUtil.buildFormatter(d, Locale.US).format(c.getTime()).replace('\u202f', ' '));
	}
}
