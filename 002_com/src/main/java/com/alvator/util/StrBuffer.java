package com.alvator.util;

/**
 * A growing text, as StringBuilder, for the callers that build strings piece by piece.
 */
public class StrBuffer
{
	public StrBuffer append(Object o)
	{
		m_SB.append(o);
		return this;
	}

	public int length()
	{
		return m_SB.length();
	}

	public char charAt(int i)
	{
		return m_SB.charAt(i);
	}

	public String toString()
	{
		return m_SB.toString();
	}

	private final StringBuilder m_SB = new StringBuilder();
}
