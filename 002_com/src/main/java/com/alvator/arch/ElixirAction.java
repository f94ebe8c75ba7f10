/*
 * Builds Swing actions whose label, icon, tooltip and accelerator come from a ResourceBundle,
 * looked up under the action name and under that name plus .Icon, .Tip and .Key. It also finds the
 * toolbar buttons, popup menu items and combo boxes that belong to such actions. Every lookup goes
 * through getString, which turns a missing key into null, so an absent entry just leaves that
 * property unset. The action command is the bare name, and getMenuItem and getButton match against
 * it.
 */
package com.alvator.arch;

import com.alvator.i18n.ResourceBundleLookup;
import com.alvator.ui.ImageManager;
import com.alvator.util.VariableSubstitution;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public abstract class ElixirAction extends AbstractAction implements Serializable
{
  /**
   * Returns the first JMenuItem held directly by the popup whose action command equals the name,
   * or null if none does. One pair of surrounding square brackets is stripped first, so "[Save]"
   * and "Save" find the same item. actionCommand must not be null.
   */
  public static JMenuItem getMenuItem(JPopupMenu pm, String actionCommand)
  {
    actionCommand = stripSquareBrackets(actionCommand);
    Component[] cs = pm.getComponents();
    for (int i=0; i<cs.length; i++) {
      if (cs[i] instanceof JMenuItem) {
        JMenuItem mi = (JMenuItem)cs[i];
        String miac = mi.getActionCommand();
        if (actionCommand.equals(miac))
          return mi;
      }
    }
    return null;
  }

  public static JButton getButton(JToolBar tb, String actionCommand)
  {
    actionCommand = stripSquareBrackets(actionCommand);
    Component[] cs = tb.getComponents();
    for (int i=0; i<cs.length; i++) {
      if (cs[i] instanceof JButton) {
        JButton b = (JButton)cs[i];
        String bac = b.getActionCommand();
        if (actionCommand.equals(bac))
          return b;
      }
    }
    return null;
  }

  /**
   * Matches on the component name rather than the action command, and does no bracket stripping.
   */
  public static JComboBox getCombo(JToolBar tb, String name)
  {
    Component[] cs = tb.getComponents();
    for (int i=0; i<cs.length; i++) {
      if (cs[i] instanceof JComboBox) {
        JComboBox cb = (JComboBox)cs[i];
        if (name.equals(cb.getName()))
          return cb;
      }
    }
    return null;
  }

  /**
   * Strips only when both brackets are present: "[Open]" becomes "Open", while "[Open" stays as it
   * is.
   */
  private static String stripSquareBrackets(String s)
  {
    if (s.startsWith("[") && s.endsWith("]"))
      s = s.substring(1, s.length()-1);
    return s;
  }

  public abstract void actionPerformed(ActionEvent ae);

  public ElixirAction(ResourceBundle base, String name)
  {
    // The label is the value stored under the bare name, so a missing key gives a null label.
    super(getString(base, name), getIcon(base, name));
    putValue(AbstractAction.ACTION_COMMAND_KEY, name);
    setTip(base, name);
    setAccelerator(base, name);
  }

  protected static Icon getIcon(ResourceBundle base, String name)
  {
    try {
      String iconName = getString(base, name+".Icon");
      iconName = VariableSubstitution.substitute(iconName, new ResourceBundleLookup(base));
      if (iconName == null)
        return null;
      return ImageManager.getIconResource(iconName);
    }
    catch (MissingResourceException e) {
      return null;
    }
  }

  protected void setTip(ResourceBundle base, String name)
  {
    String tipName = getString(base, name+".Tip");
    if (tipName != null) {
      putValue(AbstractAction.SHORT_DESCRIPTION, tipName);
    }
  }

  /**
   * Sets the accelerator from the ".Key" value, parsed by KeyStroke.getKeyStroke.
   */
  protected void setAccelerator(ResourceBundle base, String name)
  {
    String keyName = getString(base, name+".Key");
    if (keyName != null) {
      KeyStroke ks = KeyStroke.getKeyStroke(keyName);
      putValue(AbstractAction.ACCELERATOR_KEY, ks);
    }
  }

  public static String getString(ResourceBundle base, String name)
  {
    try {
      return base.getString(name);
    }
    catch (MissingResourceException ex) {
      return null;
    }
  }

}
