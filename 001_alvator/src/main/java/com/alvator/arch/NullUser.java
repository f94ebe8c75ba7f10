/*
 * IUser that keeps no data: load, save and set calls do nothing, each getter returns the default
 * passed in, and saveLicense always throws LicenceException.
 */
package com.alvator.arch;

import com.alvator.arch.licence.LicenceException;

import java.awt.Window;

import javax.swing.JTable;

public class NullUser implements IUser {
    @Override
    public void loadFrameData(String name, Window w) {
    }

    @Override
    public void saveFrameData(String name, Window w) {
    }

    @Override
    public void loadTableData(String name, JTable t) {
    }

    @Override
    public void saveTableData(String name, JTable t) {
    }

    public int getSplit(String name, int def) {
        return def;
    }

    public void setSplit(String name, int split) {
    }

    public int getInt(String name, int def) {
        return def;
    }

    public void setInt(String name, int val) {
    }

    public String getString(String name, String def) {
        return def;
    }

    public void setString(String name, String val) {
    }

    /**
     * Callers of saveLicense must handle this failure, since no licence can be kept for this user.
     */
    public void saveLicense(String licenseText) throws LicenceException {
        throw new LicenceException("Nothing is stored for this user");
    }

}
