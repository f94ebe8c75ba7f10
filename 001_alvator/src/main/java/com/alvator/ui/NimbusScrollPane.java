/*
 * A scroll pane that ignores the look and feel's UI and always installs the basic scroll pane UI,
 * including on UI updates.
 */
package com.alvator.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.ScrollPaneUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

public class NimbusScrollPane extends JScrollPane
{
	public NimbusScrollPane(JComponent c)
	{
		super(c);
	}

	public void setUI(ScrollPaneUI ui)
	{
		super.setUI(new BasicScrollPaneUI());
	}
}
