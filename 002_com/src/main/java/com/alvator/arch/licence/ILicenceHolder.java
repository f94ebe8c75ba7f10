package com.alvator.arch.licence;

/** Gives the valid licence the program holds, or null when it holds none. */
public interface ILicenceHolder
{
	public ILicence getLicence();
}
