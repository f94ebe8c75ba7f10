package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Manages the Console.
 */
public class DefaultConsoleManager implements IConsoleManager {

	/**
	 * Shows the console.
	 */
	public void show() {
		// The frame is built lazily. It is rebuilt after hide or a window close, since both reset
		// m_Frame to null.
		if (m_Frame == null) {
			ElixirFrame f = (ElixirFrame) Elixir.get(ElixirFrame.class);
			IApplication app = (IApplication) Elixir.get(IApplication.class);
			String title = Bundle.ARCH.getString("Console.Title");
			m_Frame = new ManagedFrame("Console", app.getTitle() +  " " + title);
			m_Frame.setIconImage(I18NUtil.getIcon(Bundle.ARCH, "Console").getImage());
			m_Panel = new JPanel();
			m_Frame.getContentPane().add(m_Panel);
			// With DO_NOTHING_ON_CLOSE, closing goes through WL.windowClosing, which disposes the
			// frame. windowClosed then clears m_Frame so isShowing reports false.
			m_Frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			m_Frame.addWindowListener(new WL());
			m_Frame.setSize(500, 400);
			m_Frame.setLocationRelativeTo(f.getFrame());
			m_Frame.setVisible(true);
		} else {
			// An existing frame is restored from minimised and focused rather than rebuilt.
			if (m_Frame.getState() == Frame.ICONIFIED) {
				m_Frame.setState(Frame.NORMAL);
			}

			m_Frame.requestFocus();
		}
	}

	/**
	 * Hides the console.
	 */
	public void hide() {
		if (m_Frame != null) {
			m_Frame.dispose();
			m_Frame = null;
		}
	}

	/**
	 * Check if the console is showing
	 * @return <code>true</code> if the console is showing
	 */
	public boolean isShowing() {
		return (m_Frame != null);
	}

	/**
	 * Handles window events for the console.
	 */
	private class WL extends WindowAdapter {

		/**
		 * Handles window closing event for the console.
		 * @param ev window event
		 */
		public void windowClosing(WindowEvent ev) {
			ev.getWindow().dispose();
		}

		/**
		 * Handles window closed event for the console.
		 * @param ev window event
		 */
		public void windowClosed(WindowEvent ev) {
			// Runs after dispose, whether from the close box or hide, so the next show builds a
			// fresh frame.
			m_Frame = null;
		}
	}
	
	JFrame m_Frame;
	JPanel m_Panel;
}
