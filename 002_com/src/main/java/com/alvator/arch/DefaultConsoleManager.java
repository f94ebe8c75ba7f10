/*
 * Keeps at most one console frame, built on the first show and discarded by hide or by closing the
 * window. While the frame exists, show only restores it from minimized and requests focus. Both
 * discard paths dispose the panel first so its column layout is saved.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Shows the console in its own frame, created when first shown.
 **/

public class DefaultConsoleManager
 implements IConsoleManager {
	/**
	 * Non-null only while the console frame exists; isShowing reports this.
	 */
	JFrame m_Frame;
	ConsolePanel m_Panel;
	
	public void show() {
		if (m_Frame == null) {
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			IApplication app = Elixir.get(IApplication.class);
			String title = Bundle.ARCH.getString("Console.Title");
			m_Frame = new ManagedFrame("Console", app.getTitle() + " " + title);
			m_Frame.setIconImage(I18NUtil.getIcon(Bundle.ARCH, "Console").getImage());
			m_Panel = new ConsolePanel();
			m_Frame.getContentPane().add(m_Panel);
			// Closing is left to WL, which saves the panel's layout before disposing the window.
			m_Frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			m_Frame.addWindowListener(new WL());
			m_Frame.setSize(500, 400);
			m_Frame.setLocationRelativeTo(f.getFrame());
			m_Frame.setVisible(true);
		} else {
			if (m_Frame.getState() == Frame.ICONIFIED)
				m_Frame.setState(Frame.NORMAL);
			m_Frame.requestFocus();
		}
	}

	public void hide() {
		if (m_Frame != null)
		{
			m_Panel.dispose();
			m_Frame.dispose();
			m_Frame = null;
		}
	}

	public boolean isShowing() {
		return m_Frame != null;
	}
	
	private class WL
	 extends WindowAdapter {

		public void windowClosing(WindowEvent ev) {
			m_Panel.dispose();
			ev.getWindow().dispose();
		}
		
		public void windowClosed(WindowEvent ev) {
			// Clearing the reference lets the next show build a fresh frame and panel.
			m_Frame= null;
		}
	}
}
