package com.alvator.arch.licence;

/** A licence that can't be read or is not valid. */
public class LicenceException extends Exception
{
	public LicenceException(String message)
	{
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
