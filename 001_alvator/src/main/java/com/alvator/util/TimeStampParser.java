package com.alvator.util;

import com.alvator.util.StringUtil;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utility to parse time strings in one of the INPUT_FORMAT_* formats,
 * with an optional 'AM/PM' symbol at the beginning or the end.
 */
public final class TimeStampParser {	
	public static final String INPUT_FORMAT_1 = "HH:mm:ss";
	public static final String INPUT_FORMAT_2 = "HH:mm";
	public static final String INPUT_FORMAT_3 = "hh:mm:ss a";
	public static final String INPUT_FORMAT_4 = "hh:mm a";
	public static final String INPUT_FORMAT_5 = "hh a";
	public static final String INPUT_FORMAT_6 = "a hh:mm:ss";
	public static final String INPUT_FORMAT_7 = "a hh:mm";
	public static final String INPUT_FORMAT_8 = "a hh";
	
	/**
	 *	Parses the given time string, guessing its locale from the string.
	 *	
	 *	@param timeString The time string to be parsed.
	 *	@return A calendar object. Only the time-based fields come from the
	 *			string; the other fields keep the parser's defaults.
	 */
	
	public static Calendar parseTime(String timeString) throws ParseException {
		if (StringUtil.isEmpty(timeString)) {
			throw new ParseException("Time string is empty.", 0);
		}
		// With no AM/PM marker found, the default locale is used and only 24-hour forms can parse.
		Locale inputLocale = guessInputLocale(timeString);
		return parseTime(timeString, inputLocale);
	}
	
	/**
	 *	Parses the given time string, based on the specified locale.
	 *	
	 *	@param timeString The time string to be parsed.
	 *	@param locale The locale of the input time string.
	 *	@return A calendar object. Only the time-based fields come from the
	 *			string; the other fields keep the parser's defaults.
	 */
	
	public static Calendar parseTime(String timeString, Locale locale) throws ParseException {
		if (StringUtil.isEmpty(timeString)) {
			throw new ParseException("Time string is empty.", 0);
		}
		if (locale == null) {
			// Guess the locale by looking at the given time-stamp string.
			locale = guessInputLocale(timeString);
		}
		// Normalize the input string.
		String normalizedString = normalizeString(timeString, locale);

		// Get the input string format.
		String formatStr = getInputFormat(normalizedString, locale);
		// SimpleDateFormat fills missing date fields from the epoch, so the calendar holds the
		// parsed time on that date.
		SimpleDateFormat format = new SimpleDateFormat(formatStr, locale);
		// Lenient by default, so out-of-range values such as "25:00" roll over rather than fail.
		Date date = format.parse(normalizedString);
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		return cal;
	}

	/**
	 *	Parses the given string, which is expected to represent a time,
	 *	guessing its locale from the string.
	 *
	 * 	@param timeString The time stamp string to be parsed.
	 * 	@return A joda-time DateTime object. Only the time-based fields come from
	 * 			the string; the other fields keep the parser's defaults.
	 */
	
	public static DateTime parseJodaTime(String timeString) throws ParseException {
		if (StringUtil.isEmpty(timeString)) {
			throw new ParseException("Time string is empty.", 0);
		}
		Locale inputLocale = guessInputLocale(timeString);
		return parseJodaTime(timeString, inputLocale);
	}

	/**
	 *	Parses the given string, which is expected to represent a time, using the
	 *	given locale.
	 *
	 *	@param timeString The time string to be parsed.
	 *	@param locale The time string's locale.
	 *	@return A joda-time DateTime object. Only the time-based fields come from
	 *			the string; the other fields keep the parser's defaults.
	 */
	
	public static DateTime parseJodaTime(String timeString, Locale locale) throws ParseException {
		if (StringUtil.isEmpty(timeString)) {
			throw new ParseException("Time string is empty.", 0);
		}
		if (locale == null) {
			// Guess the locale by looking at the given time-stamp string.
			locale = guessInputLocale(timeString);
		}
		// Normalize the input string.
		String normalizedString = normalizeString(timeString, locale);

		// Find the correct format to be used.
		String formatStr = getInputFormat(normalizedString, locale);
		// Joda throws IllegalArgumentException, not ParseException, on text that does not match.
		DateTimeFormatter format = DateTimeFormat.forPattern(formatStr).withLocale(locale);
		return format.parseDateTime(normalizedString);
	}

	/**
	 * Gets the locale of the given input time string.
	 * 
	 *	@param timeString The input time string.
	 *	@return The guessed locale. This method guesses the input locale by
	 *			looking at the symbol 'AM/PM' in the given input string. If
	 *			the input string does not contain 'AM/PM', the guessed locale
	 *			will be the default locale.
	 */
	
	public static Locale guessInputLocale(String timeString) {
		if (StringUtil.isEmpty(timeString)) {
			throw new IllegalArgumentException("Time string is empty.");
		}
		// Create the AM/PM patterns we want to look for.
		for (Locale locale : m_CommonLocales) {
			// Lower and upper case markers are tried for each locale in list order; the first
			// locale whose marker appears in the string wins, so earlier locales take priority
			// when markers coincide.
			String[] amPmStrings = (new DateFormatSymbols(locale)).getAmPmStrings();
			String patterns[] = {
				amPmStrings[0].toLowerCase(Locale.getDefault()),
				amPmStrings[0].toUpperCase(Locale.getDefault()),
				amPmStrings[1].toLowerCase(Locale.getDefault()),
				amPmStrings[1].toUpperCase(Locale.getDefault())
			};
			for (String pattern : patterns) {
				// A plain substring search, so letters inside other words may match.
				if (timeString.indexOf(pattern) >= 0)
					return locale;
			}
		}
		return Locale.getDefault();
	}

	/**
	 *	Gets the index of the 'AM/PM' in the given time string and the given
	 *	locale.
	 *
	 *	@param timeString The input time string.
	 *	@param locale The time string's locale.
	 *	@return A <code>Pair</code> object, with the first element being the
	 *			beginning index of the 'AM/PM' and the second being the
	 *			ending index. If the string contains no 'AM/PM' symbol of
	 *			the specified locale, the method will just return <code>NULL</code>.
	 */
	
	public static Pair<Integer, Integer> getAmPmIndex(String timeString, Locale locale) {
		if (StringUtil.isEmpty(timeString)) {
			throw new IllegalArgumentException("Time string is empty.");
		}
		// Create the patterns we want to look for.
		String[] amPmStrings = new String[4];
		// getAmPmStrings gives index 0 for AM and 1 for PM.
		String[] i18nAmPm = new DateFormatSymbols(locale).getAmPmStrings(); 
		amPmStrings[0] = i18nAmPm[0].toLowerCase(Locale.getDefault());
		amPmStrings[1] = i18nAmPm[1].toLowerCase(Locale.getDefault());
		amPmStrings[2] = i18nAmPm[0].toUpperCase(Locale.getDefault());
		amPmStrings[3] = i18nAmPm[1].toUpperCase(Locale.getDefault());
		for (String amPm : amPmStrings) {
			int beginIndex = timeString.indexOf(amPm);
			if (beginIndex >= 0) {
				// We've found the correct index.
				return new Pair<Integer, Integer>(beginIndex, beginIndex + amPm.length() - 1);
			}
		}
		return null;
	}

	/**
	 *	Returns <code>TRUE</code> if the time string ends with 'AM/PM'.
	 */
	
	public static boolean endWithAmPm(String timeString, Locale locale) {
		Pair<Integer, Integer> amPmIndex = getAmPmIndex(timeString, locale);
		if(amPmIndex == null) {
			return false;
		} else {
			// Compares Integer with int, so the value is unboxed and compared numerically.
			return amPmIndex.second == (timeString.length() - 1);
		}
	}

	/**
	 *	Returns <code>TRUE</code> if the time string begins with 'AM/PM'.
	 */
	
	public static boolean beginWithAmPm(String timeString, Locale locale) {
		Pair<Integer, Integer> amPmIndex = getAmPmIndex(timeString, locale);
		if(amPmIndex == null) {
			return false;
		} else {
			return amPmIndex.first == 0;
		}
	}

	/**
	 * Normalizes the given input string. After the normalization,
	 * the 'AM/PM' symbol will be separated from the time string
	 * with exactly one space.
	 * 
	 *	@param timeString The time string to be normalized.
	 *	@param locale The time string's locale.
	 *	@return A standard form of the input string.
	 */
	
	public static String normalizeString(String timeString, Locale locale) {
		if (StringUtil.isEmpty(timeString)) {
			throw new IllegalArgumentException("Time string is empty.");
		}
		String result = timeString.trim();
		if (StringUtil.isEmpty(result)) {
			throw new IllegalArgumentException("Time string is empty.");
		}
		Pair<Integer, Integer> amPmIndex = getAmPmIndex(result, locale);
		if (amPmIndex == null) {
			// There is no 'AM/PM' symbol of the locale in the string,
			// we don't need to normalize the string.
			return result;
		}
		// For "10:30PM" the marker is "PM"; the code below inserts one space before it, giving
		// "10:30 PM".
		String amPmString = result.substring(amPmIndex.first, amPmIndex.second+1);
		StringBuffer resultBuffer = new StringBuffer(result);
		// Get the characters before and after the 'AM/PM'.
		int indexBeforeAmPm = amPmIndex.first - 1;
		int indexAfterAmPm = amPmIndex.second + 1;
		StringBuffer newString = new StringBuffer();
		// Adds a space only where the neighbour is not already one, keeping exactly one separator
		// on each side.
		if(indexBeforeAmPm >= 0 && result.charAt(indexBeforeAmPm) != ' ') {
			newString.append(' ');
		}
		newString.append(amPmString);
		if(indexAfterAmPm < result.length() && result.charAt(indexAfterAmPm) != ' ') {
			newString.append(' ');
		}
		
		// Update the result string.
		resultBuffer.replace(amPmIndex.first, amPmIndex.second + 1, newString.toString());

		// The final trim removes any space added at the string's edges.
		return resultBuffer.toString().trim();
	}

	/**
	 *	Finds what time format is used in the given time string. 
	 *	
	 *  @param timeString The input time string. Cannot be empty or <code>NULL</code>.
	 *  				This string is expected to be already normalized.
	 *  @param locale The time string's locale.
	 *  @return A string representing the input string's time format,
	 *  			in the form of a standard format string which can be
	 *  			used by {@link SimpleDateFormat} or {@link DateTimeFormatter}.
	 */
	
	public static String getInputFormat(String timeString, Locale locale) throws ParseException{
		if (StringUtil.isEmpty(timeString)) {
			throw new IllegalArgumentException("Input string cannot be empty or null.");
		}
		// Token count after splitting on colons picks the pattern: "10:30 PM" has two tokens, so
		// "hh:mm a".
		if (endWithAmPm(timeString, locale)) {
			// This time string is using a time representation in which
			// the 'AM/PM' symbol is appended at the end of the string.
			String tokens[] = timeString.split(":");
			if(tokens.length == 1) {
				/* hh a */
				return INPUT_FORMAT_5;
			} else if(tokens.length == 2) {
				/* hh:mm a */
				return INPUT_FORMAT_4;
			} else if(tokens.length == 3) {
				/* hh:mm:ss a */
				return INPUT_FORMAT_3;
			}
		}
		if(beginWithAmPm(timeString, locale)) {
			// This time string is using a time representation in which
			// the 'AM/PM' symbol is prepended at the beginning of the string.
			String tokens[] = timeString.split(":");
			if(tokens.length == 1) {
				/* a hh */
				return INPUT_FORMAT_8;
			} else if(tokens.length == 2) {
				/* a hh:mm */
				return INPUT_FORMAT_7;
			} else if(tokens.length == 3) {
				/* a hh:mm:ss */
				return INPUT_FORMAT_6;
			}
		}

		// No 'AM/PM' format matched. Check standard 24-hour time strings.
		String tokens[] = timeString.split(":");
		// A string with a marker but neither at start nor end falls through to these 24-hour
		// checks and usually fails to parse.
		if(tokens.length == 2) {
			/* HH:mm */
			return INPUT_FORMAT_2;
		} else if(tokens.length == 3) {
			/* HH:mm:ss */
			return INPUT_FORMAT_1;
		} else {
			// A bare number such as "10" with no marker is rejected here.
			throw new ParseException("The given time format is not supported: '" + timeString + "'.", 0);
		}
	}
    
	// PRIVATE CONSTRUCTOR =====================================================
	
	private TimeStampParser() { }
	
	// PRIVATE CLASS DATA ======================================================
	
	private static List<Locale> m_CommonLocales = new ArrayList<Locale>();
	
	// CLASS INITIALIZATION ====================================================
	
	static {
		// Add common locales.
		m_CommonLocales.add(Locale.ENGLISH);
		// List order sets priority in guessInputLocale, so English markers are checked before all
		// others.
		m_CommonLocales.add(Locale.SIMPLIFIED_CHINESE);
		m_CommonLocales.add(Locale.TRADITIONAL_CHINESE);
		m_CommonLocales.add(Locale.JAPANESE);
		m_CommonLocales.add(Locale.CANADA);
		m_CommonLocales.add(Locale.CANADA_FRENCH);
		m_CommonLocales.add(Locale.FRENCH);
		m_CommonLocales.add(Locale.GERMAN);
		m_CommonLocales.add(Locale.ITALIAN);
		m_CommonLocales.add(Locale.KOREAN);
	}
}
