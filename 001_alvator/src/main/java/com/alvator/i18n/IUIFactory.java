/*
 * Declares lookups that return text for a name and key pair, along with factories for Swing
 * buttons, check boxes, combo boxes, labels, radio buttons and toggle buttons. Several combo box
 * overloads take a ResourceBundle. Only signatures are given, so how names and keys resolve is up
 * to each implementation.
 */
package com.alvator.i18n;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public interface IUIFactory
{
	String   getString(String name, String key);
	String   getString(String name, String key, Object[] strs);
	String   getString(String name, String key, String sdef);
	String   getTip(String name, String key);
	String[] getStrings(String name, String key, String[] keys);
	Name[]   getNames(String name, String key, String[] keys);
	JButton  newButton(String name, String key, String cmd);
	JButton  newButton(String name, String key, ActionListener l);
	JCheckBox newCheckBox();
	JCheckBox newCheckBox(String name, String key);
	JCheckBox newCheckBox(String name, String key, boolean selected);
	JComboBox newComboBox(String[] values);
	/**
	 * The combo box overloads return the raw JComboBox type, so the compiler does not check item
	 * types and callers must cast selected items themselves.
	 */
	JComboBox newComboBox(ResourceBundle b, Vector v);
	JComboBox newComboBox(ResourceBundle b, String[] keys);
	JComboBox newComboBox(ResourceBundle b, Object[] o);
	JComboBox newLocaleComboBox(String baseName, Object[] o);
	JLabel    newLabel(String name, String key);
	JRadioButton newRadioButton();
	JRadioButton newRadioButton(String title, String tip);
	JToggleButton newToggleButton(String title, Action a);
}
