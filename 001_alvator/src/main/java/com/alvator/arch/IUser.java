package com.alvator.arch;

import com.alvator.arch.licence.LicenceException;

import java.awt.Window;

import javax.swing.JTable;

/**
 * What the program keeps for its user between starts: window bounds, table columns, split
 * positions and plain values, and the user's licence.
 */
public interface IUser {

	public void loadFrameData(String name, Window w);

	public void saveFrameData(String name, Window w);

	public void loadTableData(String name, JTable t);

	public void saveTableData(String name, JTable t);

	public int getSplit(String name, int def);

	public void setSplit(String name, int split);

	public int getInt(String name, int def);

	public void setInt(String name, int val);

	public String getString(String name, String def);

	public void setString(String name, String val);

	/** Stores the licence text; throws when it is not a valid licence. */
	public void saveLicense(String licenseText) throws LicenceException;
}
