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

	public StrBuffer append(String s)
	{
		m_SB.append(s);
		return this;
	}

	public StrBuffer append(char c)
	{
		m_SB.append(c);
		return this;
	}

	public StrBuffer append(int i)
	{
		m_SB.append(i);
		return this;
	}

	public StrBuffer append(long l)
	{
		m_SB.append(l);
		return this;
	}

	public StrBuffer append(double d)
	{
		m_SB.append(d);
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
