package com.alvator.arch.licence;

/** A licence: named values such as "user", "expiry" and "licensed-for". */
public interface ILicence
{
	public String getProperty(String key) throws LicenceException;

	public String[] getKeys() throws LicenceException;
}
