package com.alvator.arch;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;

/**
 * Utility used to toggle full screen display.
 */
public class FullScreen {

  /**
   * Shows the specified component in full screen display.
   * @param c component to show on the full screen
   */
  public static void showFullScreen(JComponent c) {
    // Only one full-screen window exists at a time; an earlier one is disposed before the new one
    // is built.
    if (m_Window != null) {
      m_Window.dispose();
    }

    m_Current = c;
    m_Window = new JWindow();
    JRootPane root = m_Window.getRootPane();
    // Escape is bound on the root pane for any focused descendant and leaves full screen.
    root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "toggleFullScreen");
    root.getActionMap().put("toggleFullScreen", new ToggleFullScreen());
    // Adding c here takes it out of its current parent.
    m_Window.getContentPane().add(m_Current);

    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice gs = ge.getDefaultScreenDevice();
    // The window covers the whole default screen. A 1920x1080 mode gives bounds 0, 0, 1920, 1080.
    DisplayMode mode = gs.getDisplayMode();
    
    m_Window.setBounds(0, 0, mode.getWidth(), mode.getHeight());
    m_Window.validate();
    m_Window.setVisible(true);
    m_Window.requestFocus();
  }

  /**
   * Hides full screen display.
   */
  public static void hideFullScreen() {
    if (m_Window != null) {
      m_Current = null;
      // The component reference is dropped and the window disposed. c is not put back into any
      // earlier parent.
      m_Window.dispose();
    }
  }

  /**
   * Leaves full screen display.
   */
  @SuppressWarnings("serial")
  private static class ToggleFullScreen extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      hideFullScreen();
    }
  }
  private static JComponent m_Current;
  private static JWindow m_Window;
}
