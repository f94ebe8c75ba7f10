/*
 * Drives FormatPanel, an editor that turns a format bean's settings into a pattern string and a
 * sample showing a positive and a negative number. The settings are the type, digit counts,
 * grouping, date and time styles, or a custom pattern. The panel also builds a new bean of the
 * given class from the choices made. The test reaches the panel's inner widgets by BorderLayout
 * region and child index, so it depends on that arrangement. The default locale is fixed to US for
 * the whole class, because separators, the currency sign and date patterns come from it.
 */
package com.alvator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.alvator.i18n.I18NComboBox;
import com.alvator.util.format.IFormat;

import java.awt.BorderLayout;
import java.awt.Container;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormatPanelTest {

	/** A plain format bean, as the program's formats are. */
	public static class Fmt implements IFormat {
		/**
		 * The panel is given Fmt.class and hands back Fmt instances from getFormat, which the
		 * assertions read through these accessors.
		 */
		String type, custom, date, time;
		/**
		 * The defaults are 1 to 10 integer digits, no fraction digits and a grouping size of 3.
		 */
		int minInt = 1, maxInt = 10, minFrac, maxFrac, groupingSize = 3;
		boolean grouping, decimal;
		public String getType() { return type; }
		public void setType(String s) { type = s; }
		public String getCustomPattern() { return custom; }
		public void setCustomPattern(String s) { custom = s; }
		public String getDateFormat() { return date; }
		public void setDateFormat(String s) { date = s; }
		public String getTimeFormat() { return time; }
		public void setTimeFormat(String s) { time = s; }
		public int getMinIntegerDigits() { return minInt; }
		public void setMinIntegerDigits(int n) { minInt = n; }
		public int getMaxIntegerDigits() { return maxInt; }
		public void setMaxIntegerDigits(int n) { maxInt = n; }
		public int getMinFractionDigits() { return minFrac; }
		public void setMinFractionDigits(int n) { minFrac = n; }
		public int getMaxFractionDigits() { return maxFrac; }
		public void setMaxFractionDigits(int n) { maxFrac = n; }
		public boolean isGroupingUsed() { return grouping; }
		public void setGroupingUsed(boolean b) { grouping = b; }
		public int getGroupingSize() { return groupingSize; }
		public void setGroupingSize(int n) { groupingSize = n; }
		public boolean isDecimalSeparatorAlwaysShown() { return decimal; }
		public void setDecimalSeparatorAlwaysShown(boolean b) { decimal = b; }
	}

	private static Locale s_Locale;

	@BeforeClass
	public static void usLocale() {
		// The old default is saved before the change and restored after all tests, so other test
		// classes keep their own locale.
		s_Locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@AfterClass
	public static void restoreLocale() {
		Locale.setDefault(s_Locale);
	}

	private static Container part(FormatPanel p, String where) {
		// Returns whatever component the panel's BorderLayout holds in that region; the cast
		// throws ClassCastException if the panel uses another layout.
		return (Container) ((BorderLayout) p.getLayout()).getLayoutComponent(where);
	}

	/** The pattern editor's contents: custom box, pattern field, "Sample", the sample. */
	private static Container pattern(FormatPanel p) {
		return (Container) part(p, BorderLayout.SOUTH).getComponent(0);
	}

	private static String sample(FormatPanel p) {
		// In the order given above, index 3 is the sample label and index 1 is the pattern field.
		return ((JLabel) pattern(p).getComponent(3)).getText();
	}

	private static String patternText(FormatPanel p) {
		return ((JTextField) pattern(p).getComponent(1)).getText();
	}

	@Test
	public void typeDigitsGroupingAndDateStyleBuildTheSample() {
		Fmt number = new Fmt();
		number.type = "Number";
		number.minFrac = 1;
		number.maxFrac = 1;
		number.grouping = true;
		FormatPanel p = new FormatPanel(Fmt.class);
		p.setFormat(number);
		// One fraction digit with grouping gives "#,##0.0". The sample value 123456.789 rounds to
		// 123,456.8, and the negative value follows after two spaces.
		assertEquals("#,##0.0", patternText(p));
		assertEquals("123,456.8  -123,456.8", sample(p));

		// No grouping, grouping size ignored; the panel's format carries the choices.
		number.grouping = false;
		number.maxFrac = 3;
		p.setFormat(number);
		// With three fraction digits the full value 123456.789 shows, and there are no separators.
		assertEquals("123456.789  -123456.789", sample(p));
		IFormat f = p.getFormat();
		assertEquals("Number", f.getType());
		assertEquals(3, f.getMaxFractionDigits());
		assertFalse(f.isGroupingUsed());

		// Currency is chosen in the type list.
		JComboBox<?> type = (JComboBox<?>) part(p, BorderLayout.NORTH).getComponent(1);
		// Index 1 of the type list is currency. Under the US locale it adds "$" and keeps the
		// three fraction digits.
		type.setSelectedIndex(1);
		assertEquals("$123456.789  -$123456.789", sample(p));

		// Date/Time: short date, no time.
		type.setSelectedIndex(5);
		// After index 5, Date/Time, is chosen, the date style box and the time style box are
		// children 1 and 3 of the third child of the center part.
		Container dates = (Container) part(p, BorderLayout.CENTER).getComponent(2);
		((I18NComboBox) dates.getComponent(1)).setSelectedId("Short");
		((I18NComboBox) dates.getComponent(3)).setSelectedId("None");
		// The pattern is compared with the JDK's own short date pattern for the locale, so no
		// literal date pattern is written into the test.
		assertEquals(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern(), patternText(p));
		assertEquals("Date/Time", p.getFormat().getType());
		assertEquals("None", p.getFormat().getTimeFormat());

		// A custom pattern overrides the settings and is kept as typed.
		type.setSelectedIndex(4);
		((JCheckBox) pattern(p).getComponent(0)).setSelected(true);
		((JTextField) pattern(p).getComponent(1)).setText("0.00");
		// With the custom box checked, the typed "0.00" replaces the built pattern, and 123456.789
		// rounds to 123456.79.
		assertEquals("123456.79  -123456.79", sample(p));
		assertEquals("0.00", p.getFormat().getCustomPattern());

		// "None" builds no format.
		type.setSelectedIndex(0);
		assertNull(p.getFormat());
	}

	@Test
	public void dialogStartsFromTheGivenFormat() {
		Fmt percent = new Fmt();
		percent.type = "Percent";
		FormatDialog d = new FormatDialog((JFrame) null, "Format", percent, Fmt.class);
		// The dialog's format starts with the given bean's type, and isOk is false when nothing
		// has been confirmed.
		assertEquals("Percent", d.getFormat().getType());
		assertFalse(d.isOk());
		d.dispose();
	}
}
