/*
 * Describes a tab's component, name and message, with finish, property-check, enter and exit
 * hooks.
 */
package com.alvator.ui;

import javax.swing.JComponent;

public interface ITabComponent
{
	JComponent getComponent();

	String getName();

	String getMessage();

	void performFinish();

	boolean containsProperty(String prop);

	void entered();

	void exited();
}
