/*
 * Shows message dialogs whose text is wrapped at a set number of characters per line. The static
 * helpers build the pane, show its modal dialog on the Swing event thread, and return only after
 * the dialog is closed.
 */
package com.alvator.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NarrowOptionPane extends JOptionPane
{
	public final static int DEFAULT_CHARS_PER_LINE = 100;

	public static void showMessageDialog(final JFrame f, final String msg, final String title, final int type)
	{
		showMessageDialog(f, msg, title, type, DEFAULT_CHARS_PER_LINE);
	}

	public static void showMessageDialog(final JFrame f, final String msg, final String title, final int type, final int charsPerLine)
	{
		Runnable run = new Runnable() {
			public void run()
			{
				NarrowOptionPane pane = new NarrowOptionPane(charsPerLine);
				pane.setMessage(msg);
				pane.setMessageType(type);
				JDialog dialog = pane.createDialog(f, title);

				dialog.setVisible(true);
			}
		};

		// On the event thread the dialog runs directly; from any other thread invokeAndWait blocks
		// the caller until the dialog is dismissed, and failures are only printed.
		if(SwingUtilities.isEventDispatchThread())
			run.run();
		else
		{
			try { SwingUtilities.invokeAndWait(run); }
			catch(Exception ex) { ex.printStackTrace(); }
		}
	}

	public NarrowOptionPane(int charsPerLine)
	{
		m_CharsPerLine = charsPerLine;
	}

	/**
	 * JOptionPane's UI breaks message strings longer than this count into several lines.
	 */
	public int getMaxCharactersPerLineCount()
	{
		return m_CharsPerLine;
	}

	private int m_CharsPerLine;
}
