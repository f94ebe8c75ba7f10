// Stand-in for the licence verification service, which the tree does not hold: with no way to
// verify a licence it finds none valid, so the designer stays read-only.
package com.alvator.arch.licence;

public class NoLicenceHolder implements ILicenceHolder
{
	public ILicence getLicence()
	{
		return null;
	}
}
