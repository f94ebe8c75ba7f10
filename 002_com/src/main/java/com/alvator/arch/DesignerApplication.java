package com.alvator.arch;

import com.alvator.arch.licence.DefaultUserUtil;
import com.alvator.arch.licence.LicenceException;
import com.alvator.ui.ImageManager;

import java.awt.Image;

/**
 * The desktop designer as the shell shows it: titles, images and the product its licence names.
 */
public class DesignerApplication implements IApplication, IProduct
{
	public String getId()
	{
		return "designer";
	}

	public String getTitle()
	{
		return "Designer";
	}

	public String getBuild()
	{
		return "Build " + getMajorVersion();
	}

	public String getCopyright()
	{
		return "";
	}

	public Image getFrameIcon()
	{
		return ImageManager.getImageResource("com/alvator/icons/standardIcons/properties.png");
	}

	public Image getSplashImage()
	{
		return ImageManager.getImageResource("com/alvator/arch/splash.png");
	}

	public String getLicenceName()
	{
		return "Designer";
	}

	public String getProductName()
	{
		return "Designer";
	}

	public int getMajorVersion()
	{
		return 1;
	}

	/** The same job as IUser.saveLicense: a refused licence is reported to the user. */
	public void saveLicence(String s)
	{
		try
		{
			DefaultUserUtil.saveLicence(s);
		}
		catch (LicenceException ex)
		{
			Elixir.userError(ex.getMessage());
		}
	}
}
