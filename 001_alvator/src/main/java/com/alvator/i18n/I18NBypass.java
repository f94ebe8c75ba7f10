/*
 * Static helpers that build Swing menus, menu items, labels, buttons, check boxes and dialogs, or
 * set a frame title, by handing the given text straight to the Swing constructor or setter with no
 * lookup or change.
 */
package com.alvator.i18n;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class I18NBypass 
{

	public static void setTitle( JFrame f, String title )
	{
		f.setTitle(title);
	}

	public static JMenu newMenu( String name )
	{
		return new JMenu(name);
	}

	public static JMenuItem newMenuItem( String name )
	{
		return new JMenuItem(name);
	}

	public static JLabel newLabel( String name )
	{
		return new JLabel(name);
	}

	public static JButton newButton( String name )
	{
		return new JButton(name);
	}

	public static JCheckBox newCheckBox( String name )
	{
		return new JCheckBox(name);
	}

	/**
	 * With modal set to true, the dialog blocks input to its other windows while it is visible.
	 */
	public static JDialog newDialog( JFrame parent, String title, boolean modal )
	{
		return new JDialog( parent, title, modal );
	}

}
