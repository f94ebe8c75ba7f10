package com.alvator.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Used to set the initial focus in a top-level Window,
 * which by default is null.
 */
public class FocusInit extends WindowAdapter
{
	/**
	 * Use this to set the focus to the specified Component.
	 * Just calls the private constructor.
	 * @param w
	 * @param c
	 */
	public static void setFocus(Window w, Component c)
	{
		new FocusInit(w, c);
	}
	
	/**
	 * Use the static setFocus() method to use this class.
	 * @param w
	 * @param c
	 */
	private FocusInit(Window w, Component c)
	{
		m_Window = w;
		m_Component = c;
		// The listener stays attached after the window opens. A window that opens again gets the
		// focus request again.
		m_Window.addWindowListener(this);
	}
	
	/**
	 * Request the focus for the component once the window has opened.
	 * 
	 * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened(WindowEvent e)
	{
		// Focus is only requested once the window is shown. Before the window opens, the request
		// would not take effect.
		m_Component.requestFocus();
	}

	//
	// Members
	//
	
	/** The window we're attached to */
	Window m_Window;
	
	/** The component that is provided focus */
	Component m_Component;
}
