package com.alvator.ui;

import java.util.ResourceBundle;

/** The texts of the chart and format editors. */
public class ChartUIMessages
{
	public static final ResourceBundle ERD = ResourceBundle.getBundle("com/alvator/ui/chartui");

	public static String getString(String key)
	{
		return ERD.getString(key);
	}
}
