package com.alvator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtil
{
	public static final String[] EMPTY_ARRAY = new String[0];

	/** True for null or "". */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s)
	{
		return !isEmpty(s);
	}

	/** The parts of s between separators, empty parts kept; an empty array for an empty s. */
	public static String[] arrayOfSubstrings(String s, char separator)
	{
		if (isEmpty(s))
			return EMPTY_ARRAY;
		List<String> list = new ArrayList<String>();
		int start = 0;
		for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start))
		{
			list.add(s.substring(start, i));
			start = i + 1;
		}
		list.add(s.substring(start));
		return list.toArray(EMPTY_ARRAY);
	}

	/** s with every occurrence of from replaced by to. */
	public static String findAndReplace(String s, String from, String to)
	{
		if (s == null || isEmpty(from))
			return s;
		return s.replace(from, to);
	}

	/** The items as text, joined by the separator. */
	public static String concat(Collection<?> items, char separator)
	{
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object o : items)
		{
			if (!first)
				sb.append(separator);
			first = false;
			sb.append(o);
		}
		return sb.toString();
	}
}
