/*
 * Exception that records a base, a key and an optional cause. None of these are passed to
 * Exception, so getMessage and getCause return null and only toString shows them.
 */
package com.alvator.i18n;

public class ResourceNotFound extends Exception
{
	private String m_Base;
	private String m_Key;
	private Throwable m_Wrapped;

	public ResourceNotFound(String base, String key)
	{
		this(base, key, null);
	}

	public ResourceNotFound(String base, String key, Throwable t)
	{
		m_Base    = base;
		m_Key     = key;
		m_Wrapped = t;
	}

	public String toString()
	{
		// With base "msgs", key "title" and no cause, this gives "ResourceNotFound:
		// msgs:title(null)".
		return "ResourceNotFound: " + m_Base + ":" + m_Key + "(" + m_Wrapped + ")";
	}

	public static void main(String[] args)
	{
	}
}
