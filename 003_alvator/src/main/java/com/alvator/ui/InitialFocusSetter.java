package com.alvator.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Utility to set the initial focus for a window. It calls
 * <code>requestFocus()</code> on the component once the window has opened.
 */
public class InitialFocusSetter {

    public static void setInitialFocus(Window window, Component c) {
        // The listener must be added before the window opens, because windowOpened fires only
        // once.
        window.addWindowListener(new FocusSetter(c));
    }

    public static class FocusSetter extends WindowAdapter {
        private Component m_InitialFocus;

        FocusSetter(Component c) {
            m_InitialFocus = c;
        }

        public void windowOpened(WindowEvent e) {
            m_InitialFocus.requestFocus();
            // The listener removes itself, so focus is set only on the first opening.
            e.getWindow().removeWindowListener(this);
        }
    }
}
