package com.alvator.arch.licence;

import com.alvator.arch.Elixir;

public class LicenceUtil
{
	/** True while the program holds no valid licence: nothing may then be changed. */
	public static boolean isReadOnly()
	{
		ILicenceHolder holder = Elixir.get(ILicenceHolder.class);
		return holder == null || holder.getLicence() == null;
	}
}
