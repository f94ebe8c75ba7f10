/*
 * Holds one entry of an HTTP Accept-Language header as a Locale and its q weight. parse splits an
 * entry such as "en-US;q=0.8" into a tag for parseLocale and a weight for parsePreference.
 * toString writes the same form back and leaves out q when it equals 1.0. Instances compare by
 * weight alone, which AcceptLanguageHeader uses for sorting.
 */
package com.alvator.i18n;

import com.alvator.util.StringUtil;

import java.text.ParseException;
import java.util.Locale;

public class AcceptLanguage implements Comparable<AcceptLanguage>
{
	public static final Float DEFAULT_PREFERENCE = Float.valueOf("1.0");
	
	private Locale m_Locale;
	private Float  m_Preference;
	
	public AcceptLanguage(Locale locale)
	{
		this(locale, DEFAULT_PREFERENCE);
	}

	/**
	 * The fields are set before the check, but a locale without a language still throws, and a
	 * null locale raises NullPointerException at getLanguage.
	 */
	public AcceptLanguage(Locale locale, Float preference)
	{
		m_Locale     = locale;
		m_Preference = preference;
		
		if(StringUtil.isEmpty( locale.getLanguage() )) {
			throw new IllegalArgumentException("There is no language setting in the given locale.");
		}
	}
	
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		String language = m_Locale.getLanguage();
		String country  = m_Locale.getCountry(); 
		String variant  = m_Locale.getVariant();
		
		result.append( language );
		
		if(StringUtil.notEmpty(country))
		{
			result.append("-");
			result.append(country);
		}
		
		if(StringUtil.notEmpty(variant))
		{
			result.append("-");
			result.append(variant);
		}
		
		// The weight is written only when it differs from 1.0, so Locale("en","US") at 0.8 gives
		// "en-US;q=0.8" and at 1.0 gives just "en-US".
		if(!DEFAULT_PREFERENCE.equals(m_Preference))
		{
			result.append(";q=");
			result.append(m_Preference.toString());
		}
		
		return result.toString();
	}
	
	public int compareTo(AcceptLanguage other)
	{
		// Orders by weight in ascending order, so equal weights compare as 0 and a stable sort
		// keeps their relative order.
		return m_Preference.compareTo( other.getPreference() );
	}
	
	public Locale getLocale()
	{
		return m_Locale;
	}
	
	public Float getPreference()
	{
		return m_Preference;
	}
	
	public static AcceptLanguage parse(String languageTag) throws ParseException
	{
		if(StringUtil.isEmpty(languageTag)) {
			throw new ParseException("The language-tag is empty.", 0);
		}
		
		// format of languageTag looks like:
		// zh-CN , en-US;q=0.8 , en;q=0.7
		String[] temp = languageTag.trim().split(";");
		
		Locale   locale     = parseLocale(temp[0]);
		Float    preference = DEFAULT_PREFERENCE;
		
		if(temp.length >= 2) {
			preference = parsePreference(temp[1]);
		}
		
		return new AcceptLanguage( locale, preference );
	}

	private static Float parsePreference(String preferenceString)
	{
		if(StringUtil.isEmpty(preferenceString)) {
			return DEFAULT_PREFERENCE;
		}
		
		// Only the part after '=' is read and the name before it is not checked: "q=0.5" yields
		// 0.5, while "q=", "q=a=b" and "q=abc" all fall back to 1.0.
		String[] temp = preferenceString.split("=");
		
		// expects exactly "q=<value>"
		if(temp.length != 2) {
			return DEFAULT_PREFERENCE;
		}
		
		try
		{
			return Float.valueOf( temp[1].trim() );
		}
		catch (NumberFormatException e)
		{
			return DEFAULT_PREFERENCE;
		}
	}
	
	private static Locale parseLocale(String languageTag) throws ParseException
	{
		if(StringUtil.isEmpty(languageTag)) {
			throw new ParseException("The language-tag is empty.", 0);
		}
		
		String[] subTags = languageTag.split("-");
		
		// Locale lower-cases the language and upper-cases the country, so "EN-us" becomes language
		// en with country US.
		if(subTags.length == 1) {
			return new Locale(subTags[0]);
		}
		else if(subTags.length == 2)
		{
			// A two-letter second subtag counts as the country, as in "de-AT"; any other length,
			// such as "sl-rozaj", becomes the variant with an empty country.
			if(subTags[1].length() == 2) {
				// this is country
				return new Locale(subTags[0], subTags[1]);
			}
			else {
				// this is variant
				return new Locale(subTags[0], "", subTags[1]);
			}
		}
		else
		{
			// This is the combination of country(2nd) and variant(3rd.).
			// We have to do that this way, because there is no identification between
			// country and variant from tags.
			return new Locale(subTags[0], subTags[1], subTags[2]);
		}
	}
	
}
