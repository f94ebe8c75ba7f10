package com.alvator.util;

/**
 * Walks a string one character at a time; getChar gives 0 at the end.
 */
public class StringStepper
{
	public StringStepper(String s)
	{
		m_String = s;
	}

	public Character getChar()
	{
		return atEnd() ? Character.valueOf((char) 0) : Character.valueOf(m_String.charAt(m_Index));
	}

	public void advance()
	{
		advance(1);
	}

	public void advance(int n)
	{
		m_Index = Math.min(m_String.length(), m_Index + n);
	}

	public int getIndex()
	{
		return m_Index;
	}

	public boolean atEnd()
	{
		return m_Index >= m_String.length();
	}

	private final String m_String;
	private int m_Index;
}
