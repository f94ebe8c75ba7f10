/*
 * Keeps per-user UI state (window bounds, split positions, table layouts and named ints and
 * strings) in the JDK Preferences tree, under the node for the package of the application's class.
 * Each method looks that node up afresh and works in a child node for its kind of data:
 * "frame/<name>", "dialog/<name>", "window/<name>", "splits", "tables" or "preferences". Writers
 * flush after each change and log a BackingStoreException as a warning instead of throwing it.
 * Readers fall back to the caller's default when a key is absent.
 */
package com.alvator.arch;

import com.alvator.arch.licence.DefaultUserUtil;
import com.alvator.arch.licence.LicenceException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
*
* Default implementation of IUser using JDK Preferences mechanism.
*
*/

public class DefaultUser implements IUser
{

    /**
     * Static, and keyed by the given class rather than an application instance. Removing the
     * package node drops every value stored under it, including all frames, splits, tables and
     * preferences; a failure is only logged.
     */
    public static void resetState(Class<?> app)
    {
        Preferences p = Preferences.userNodeForPackage(app);
        if (p != null) {
            try {
                p.removeNode();
            } catch (BackingStoreException ex) {
                m_Log.error("Unable to reset state: " + ex);
            }
        }

    }

    public DefaultUser(IApplication app)
    {
        m_App = app;
    }

    public void loadFrameData(String name, Window w)
    {
        Preferences p = Preferences.userNodeForPackage(m_App.getClass());
        Preferences fp = null;
                
        // Loading accepts any Window, but saving rejects types other than JFrame and JDialog. A
        // plain Window's "window/" node is therefore never written here, so it always keeps its
        // current bounds.
        if (w instanceof JFrame) {
            fp = p.node("frame/" + name);
        } else if (w instanceof JDialog) {
            fp = p.node("dialog/" + name);
        } else {
            fp = p.node("window/" + name);
        }
        
        // Frame.NORMAL is used when no state was saved, including for every dialog, since only
        // frames store a state.
        int state = fp.getInt("state", Frame.NORMAL);
        
        Rectangle rc = w.getBounds();
        // Each missing key defaults to the window's current bounds, so on a first run the window
        // keeps the size and place it already has.
        int left = fp.getInt("left", rc.x);
        int top = fp.getInt("top", rc.y);
        int width = fp.getInt("width", rc.width);
        int height = fp.getInt("height", rc.height);
    
        // The size is clamped first and then the origin is shifted, so after the shift left equals
        // sz.width - width, which is never negative. Example: a 1280x1024 screen with a saved left
        // of 900 and width of 600 gives 900+600-1280=220, so left becomes 680.
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
        if (left < 0) {
            left = 0;
        }
        
        if (top < 0) {
            top = 0;
        }
        
        if (width > sz.width) {
            width = sz.width;
        }
        
        if (height > sz.height) {
            height = sz.height;
        }
         
        if (left + width > sz.width) {
            left -= (left + width - sz.width);
        }
        
        if (top + height > sz.height) {
            top -= (top + height - sz.height);
        }
        
        w.setBounds(left, top, width, height);
       
        // The extended state is applied after the bounds, so a maximised frame still keeps its
        // normal bounds to return to.
        if (w instanceof JFrame) {
            ((JFrame)w).setExtendedState(state);
        }
    }

    public void saveFrameData(String name, Window w)
    {
        try {

            Preferences p = Preferences.userNodeForPackage(m_App.getClass());
            Preferences fp = null;
                
            if (w instanceof JFrame) {
                fp = p.node("frame/" + name);
                // The state is stored first and the frame is then forced to NORMAL, so the bounds
                // read below are the restored size and not the maximised screen area. This changes
                // the live window's state as a side effect.
                fp.putInt("state", ((JFrame)w).getExtendedState());
                ((JFrame)w).setExtendedState(Frame.NORMAL);
            } else if (w instanceof JDialog) {
                fp = p.node("dialog/" + name);
            } else {
                // IllegalArgumentException is not a BackingStoreException, so it reaches the
                // caller.
                throw new IllegalArgumentException("Window type " + w.getClass() + " not supported");
            }
            Rectangle rc = w.getBounds();
            fp.putInt("left", rc.x);
            fp.putInt("top", rc.y);
            fp.putInt("width", rc.width);
            fp.putInt("height", rc.height);
            fp.flush();
        } catch (BackingStoreException ex) {
            m_Log.warn("Unable to save frame configuration: " + ex);
        }
    }

    /**
     * Clears the data saved for the name as a frame and as a dialog.
     */
    public void clearFrameData(String name)
    {
        try {
            Preferences p = Preferences.userNodeForPackage(m_App.getClass());
            // node() creates either node if it is missing. clear() removes its keys but leaves the
            // node in place, and "window/" nodes are not touched.
            for (String kind : new String[] {"frame/", "dialog/"}) {
                Preferences fp  = p.node(kind + name);
                fp.clear();
                fp.flush();
            }
        } catch (BackingStoreException ex) {
            m_Log.warn("Unable to clear frame configuration: " + ex);
        }
    }

    public int getSplit(String name, int defValue)
    {
        Preferences p = Preferences.userNodeForPackage(m_App.getClass());
        Preferences sp = p.node("splits");
        return sp.getInt(name, defValue);

    }

    public void setSplit(String name, int split)
    {
        try {
            Preferences p = Preferences.userNodeForPackage(m_App.getClass());
            Preferences sp = p.node("splits");
            sp.putInt(name, split);
            sp.flush();
        } catch (BackingStoreException ex) {
            m_Log.warn("Unable to save split configuration: " + ex);
        }
    }

    public void loadTableData(String name, JTable t)
    {
        Preferences p = Preferences.userNodeForPackage(m_App.getClass());
        Preferences tp = p.node("tables");
        // The value is null when nothing is saved under the name, and that null is passed on as it
        // is.
        String s = tp.get(name, null);
        ManagedTable.setTableString(t, s);
    }

    public void saveTableData(String name, JTable t)
    {
        try {
            Preferences p = Preferences.userNodeForPackage(m_App.getClass());
            Preferences tp = p.node("tables");
            String s = ManagedTable.getTableString(t);
            // Preferences.put throws NullPointerException on a null value, so getTableString must
            // return a non-null string here.
            tp.put(name, s);
            tp.flush();
        } catch (BackingStoreException ex) {
            m_Log.warn("Unable to save table configuration: " + ex);
        }
    }

    public void setInt(String name, int i)
    {
        try {
            Preferences p = Preferences.userNodeForPackage(m_App.getClass());
            // Ints and strings share the "preferences" node. getInt returns the default when the
            // stored text is not a valid int.
            Preferences tp = p.node("preferences");
            tp.putInt(name, i);
            tp.flush();
        } catch (BackingStoreException ex) {
            m_Log.warn("Unable to save int " + name + ": " + ex);
        }
    }

    public int getInt(String name, int defaultValue)
    {
        Preferences p = Preferences.userNodeForPackage(m_App.getClass());
        Preferences tp = p.node("preferences");
        return tp.getInt(name, defaultValue);
    }

    public void setString(String name, String s)
    {
        try {
            Preferences p = Preferences.userNodeForPackage(m_App.getClass());
            Preferences tp = p.node("preferences");
            // s must not be null, for the same Preferences.put rule as above.
            tp.put(name, s);
            tp.flush();
        } catch (BackingStoreException ex) {
            m_Log.warn("Unable to save " + name + ": " + ex);
        }
    }

    public String getString(String name, String defaultValue)
    {
        Preferences p = Preferences.userNodeForPackage(m_App.getClass());
        Preferences tp = p.node("preferences");
        return tp.get(name, defaultValue);
    }

    public void saveLicense(String licenseText) throws LicenceException
    {
        DefaultUserUtil.saveLicence(licenseText);
    }

    /**
     * Used only for its class, which picks the package node.
     */
    private IApplication m_App;

    private static Logger m_Log = Logger.getLogger(DefaultUser.class);
}
