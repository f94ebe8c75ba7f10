package com.alvator.arch.licence;

import com.alvator.arch.Elixir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultUserUtil
{
	/** The file of the config folder that keeps the last licence text installed. */
	public static final String LICENCE_FILE = "licence.txt";

	/**
	 * Stores the licence text in the config folder, then asks the licence holder for a valid
	 * licence: without one the licence is refused; with one the listener is told.
	 */
	public static void saveLicence(String text) throws LicenceException
	{
		File dir = Elixir.getConfigDir();
		dir.mkdirs();
		try
		{
			OutputStream os = new FileOutputStream(new File(dir, LICENCE_FILE));
			try
			{
				os.write(text.getBytes("UTF-8"));
			}
			finally
			{
				os.close();
			}
		}
		catch (IOException ex)
		{
			throw new LicenceException("Can't store the licence: " + ex.getMessage());
		}
		if (LicenceUtil.isReadOnly())
			throw new LicenceException("The licence is not valid");
		LicenceChangeListener l = Elixir.get(LicenceChangeListener.class);
		if (l != null)
			l.licenceChanged();
	}
}
