package com.alvator.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JRootPane;

/**
 * Shows the wait cursor over a window and keeps mouse clicks from its contents until stopped.
 */
public class CursorUtil
{
	public static void startWaitCursor(JRootPane root)
	{
		root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (root.getGlassPane().getMouseListeners().length == 0)
			root.getGlassPane().addMouseListener(new MouseAdapter() {});
		root.getGlassPane().setVisible(true);
	}

	public static void stopWaitCursor(JRootPane root)
	{
		root.getGlassPane().setCursor(Cursor.getDefaultCursor());
		root.getGlassPane().setVisible(false);
	}
}
