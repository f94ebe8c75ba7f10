package com.alvator.util;

import java.util.regex.Pattern;

/** Checks the form of e-mail addresses as typed into a mail's fields. */
public class EmailAddressUtil
{
	/** One address: local part, '@', a dotted domain; no spaces. */
	public static boolean validateEmailAddress(String address)
	{
		return address != null && ADDRESS.matcher(address.trim()).matches();
	}

	/** Addresses separated by ',' or ';', each valid. */
	public static boolean validateEmailAddressList(String addresses)
	{
		if (addresses == null) return false;
		for (String a : addresses.split("[,;]"))
		{
			if (!validateEmailAddress(a)) return false;
		}
		return true;
	}

	private static final Pattern ADDRESS = Pattern.compile("[^@\\s,;]+@[^@\\s,;.]+(\\.[^@\\s,;.]+)+");
}
