package com.alvator.arch;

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

/**
 * Default implementation of {@link IUser}.
 */
public class DefaultUser implements IUser {

  /**
   * Removes all user data stored for the specified application.
   * @param app application
   */
  @SuppressWarnings("ucd")
  public static void resetState(Class<?> app) {
    // Removes the whole package node for app: frames, dialogs, splits, tables and preferences
    // stored there.
    Preferences p = Preferences.userNodeForPackage(app);

    if (p != null) {
      try {
        p.removeNode();
      } catch (BackingStoreException ex) {
        // A failure is only logged; the stored data may remain.
        m_Log.error("Unable to reset state: " + ex);
      }
    }
  }
  
  /**
   * Constructor.
   * @param app application
   */
	public DefaultUser(IApplication app) {
		m_App = app;
	}

	/**
   * Loads frame data.
   * @param name frame name to load data for
   * @param w <code>Window</code> for which to lay out data
   */
  public void loadFrameData(String name, Window w) {
    // Settings are keyed by the package of the application class, so applications in one package
    // share them.
    Preferences p = Preferences.userNodeForPackage(m_App.getClass());
    Preferences fp = null;

    // Frames, dialogs and other windows use separate subtrees, so equal names of different kinds
    // do not share bounds.
    if (w instanceof JFrame) {
      fp = p.node("frame/" + name);
    } else if (w instanceof JDialog) {
      fp = p.node("dialog/" + name);
    } else {
      fp = p.node("window/" + name);
    }

    // Each missing key falls back to the window's current bounds, so the first load leaves the
    // window where it is.
    int state = fp.getInt("state", Frame.NORMAL);

    Rectangle rc = w.getBounds();

    int left = fp.getInt("left", rc.x);
    int top = fp.getInt("top", rc.y);
    int width = fp.getInt("width", rc.width);
    int height = fp.getInt("height", rc.height);

    // Clamping uses the default screen size only.
    Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();

    // don't allow position outside of visible area
    if (left < 0) {
        left = 0;
    }

    if (top < 0) {
        top = 0;
    }

    // don't allow size larger than visible area
    if (width > sz.width) {
        width = sz.width;
    }

    if (height > sz.height) {
        height = sz.height;
    }

    // move to completely visible
    if (left + width > sz.width) {
        // Width is already at most the screen width, so left stays zero or more. For example,
        // screen 1920, left 1800, width 800 gives left 1120.
        left -= (left + width) - sz.width;
    }

    if (top + height > sz.height) {
        top -= (top + height) - sz.height;
    }

    w.setBounds(left, top, width, height);
    
    // Only JFrame has an extended state; it is applied after the bounds are set.
    if (w instanceof JFrame) {
      ((JFrame) w).setExtendedState(state);
    }
  }

  /**
   * Saves frame data.
   * @param name frame name to save data for
   * @param w <code>Window</code> for which to save
   */
	public void saveFrameData(String name, Window w) {
    try {
      Preferences p = Preferences.userNodeForPackage(m_App.getClass());
      Preferences fp = null;

      if (w instanceof JFrame) {
        fp = p.node("frame/" + name);
        // The extended state is stored, then the frame is set to NORMAL. getBounds below then
        // records normal bounds rather than maximised ones. This changes the live window.
        fp.putInt("state", ((JFrame) w).getExtendedState());
      	((JFrame) w).setExtendedState(Frame.NORMAL);
      } else if (w instanceof JDialog) {
        fp = p.node("dialog/" + name);
      } else {
        // Plain windows are never saved here; loadFrameData then falls back to their current
        // bounds.
        throw new IllegalArgumentException("Window type " + w.getClass() + " not supported");
      }

      Rectangle rc = w.getBounds();

      fp.putInt("left", rc.x);
      fp.putInt("top", rc.y);
      fp.putInt("width", rc.width);
      fp.putInt("height", rc.height);

      // flush writes to the backing store now. Failures are logged, not thrown.
      fp.flush();
    } catch (BackingStoreException ex) {
      m_Log.warn("Unable to save frame configuration: " + ex);
    }
  }

  /**
   * Clears frame data.
   * @param name frame name to clear data for
   */
  @SuppressWarnings("ucd")
  public void clearFrameData(String name) {
    try {
      Preferences p = Preferences.userNodeForPackage(m_App.getClass());
      for (String kind : new String[] {"frame/", "dialog/"}) {
        Preferences fp = p.node(kind + name);
        fp.clear();
        fp.flush();
      }
    } catch (BackingStoreException ex) {
      m_Log.warn("Unable to clear frame configuration: " + ex);
    }
  }

  /**
   * Gets a split pane position.
   * @param name name of the split panel
   * @param defValue value returned when no position is stored
   * @return split pane's position
   */
  public int getSplit(String name, int defValue) {
    Preferences p = Preferences.userNodeForPackage(m_App.getClass());
    // All split positions share one node, so split names must be unique across the application.
    Preferences sp = p.node("splits");
    return sp.getInt(name, defValue);
  }

  /**
   * Sets a split pane position.
   * @param name name of the split panel
   * @param split value to set
   */
  public void setSplit(String name, int split) {
    try {
      Preferences p = Preferences.userNodeForPackage(m_App.getClass());
      Preferences sp = p.node("splits");
      sp.putInt(name, split);
      sp.flush();
    } catch (BackingStoreException ex) {
      m_Log.warn("Unable to save split configuration: " + ex);
    }
  }

  /**
   * Loads table data.
   * @param name name of the table
   * @param t table
   */
  public void loadTableData(String name, JTable t) {
    Preferences p = Preferences.userNodeForPackage(m_App.getClass());
    Preferences tp = p.node("tables");
    // Null when no layout has been saved for this table.
    String s = tp.get(name, null);
    ManagedTable.setTableString(t, s);
  }

  /**
   * Saves table data.
   * @param name name of table
   * @param t table
   */
  public void saveTableData(String name, JTable t) {
    try {
      Preferences p = Preferences.userNodeForPackage(m_App.getClass());
      Preferences tp = p.node("tables");
      String s = ManagedTable.getTableString(t);
      tp.put(name, s);
      tp.flush();
    } catch (BackingStoreException ex) {
      m_Log.warn("Unable to save table configuration: " + ex);
    }
  }

  /**
   * Ints and strings share the "preferences" node. getInt returns the default when the stored text
   * is not an integer.
   */
  public void setInt(String name, int value) {
    try {
      Preferences p = Preferences.userNodeForPackage(m_App.getClass());
      Preferences tp = p.node("preferences");
      tp.putInt(name, value);
      tp.flush();
    } catch (BackingStoreException ex) {
      m_Log.warn("Unable to save int " + name + ": " + ex);
    }
  }

  public int getInt(String name, int defaultValue) {
    Preferences p = Preferences.userNodeForPackage(m_App.getClass());
    Preferences tp = p.node("preferences");
    return tp.getInt(name, defaultValue);
  }

  public void setString(String name, String s) {
    try {
      Preferences p = Preferences.userNodeForPackage(m_App.getClass());
      Preferences tp = p.node("preferences");
      tp.put(name, s);
      tp.flush();
    } catch (BackingStoreException ex) {
      m_Log.warn("Unable to save " + name + ": " + ex);
    }
  }

  public String getString(String name, String defaultValue) {
    Preferences p = Preferences.userNodeForPackage(m_App.getClass());
    Preferences tp = p.node("preferences");
    return tp.get(name, defaultValue);
  }

  private IApplication m_App;
  private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DefaultUser.class);
}
