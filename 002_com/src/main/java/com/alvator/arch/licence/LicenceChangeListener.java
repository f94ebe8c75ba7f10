package com.alvator.arch.licence;

/** Told when a new licence has been taken on. */
public interface LicenceChangeListener
{
	public void licenceChanged();
}
