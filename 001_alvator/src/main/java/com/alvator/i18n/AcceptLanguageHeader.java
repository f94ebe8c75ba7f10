/*
 * Collects the comma-separated entries of an Accept-Language header as AcceptLanguage objects,
 * sorts them with the highest weight first and lists their locales. parse builds the list.
 * getLocales sorts that same list in place before reading it, so a later toString prints the
 * sorted order.
 */
package com.alvator.i18n;

import com.alvator.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AcceptLanguageHeader
{
	private List<AcceptLanguage> m_AcceptList;

	// ----------------------
	// public methods
	// ----------------------
	public AcceptLanguageHeader()
	{
		m_AcceptList = new ArrayList<AcceptLanguage>();
	}

	public void addAcceptLanguage(AcceptLanguage lang)
	{
		m_AcceptList.add(lang);
	}

	public void addAcceptLanguages(List<AcceptLanguage> lang)
	{
		m_AcceptList.addAll(lang);
	}

	public void sortByPreference()
	{
		// reverseOrder turns the ascending weight comparison into a descending one, and
		// Collections.sort is stable, so "fr,en;q=0.5,de" yields fr, de, en.
		Collections.sort(m_AcceptList, Collections.reverseOrder());
	}

	public List<Locale> getLocales()
	{
		sortByPreference();
		
		List<Locale> result = new ArrayList<Locale>();
		for(AcceptLanguage lang : m_AcceptList)
		{
			result.add(lang.getLocale());
		}
		
		return result;
	}
	
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		Iterator<AcceptLanguage> itor = m_AcceptList.iterator();
		while(itor.hasNext())
		{
			result.append( itor.next().toString() );
			if(itor.hasNext())
			{
				result.append(',');
			}
		}

		return result.toString();
	}

	// ----------------------
	// static methods
	// ----------------------
	public static AcceptLanguageHeader parse(String header) throws ParseException
	{
		AcceptLanguageHeader result = new AcceptLanguageHeader();
		
		if(StringUtil.isEmpty(header)) {
			return result;
		}

		// Each piece is passed on untrimmed because AcceptLanguage.parse trims it; a piece that
		// throws ParseException, such as the empty middle one in "en,,fr", is dropped.
		String[] options = header.split(",");
		for(String option : options)
		{
			try
			{
				AcceptLanguage lang = AcceptLanguage.parse(option);
				result.addAcceptLanguage(lang);
			}
			catch (ParseException e)
			{
				// ignore exception
			}
		}

		return result;
	}
}
