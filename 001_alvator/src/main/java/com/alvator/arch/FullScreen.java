package com.alvator.arch;

import java.awt.BorderLayout;
import java.awt.Container;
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
    // Only one full-screen window exists at a time; an earlier one is hidden, and its component
    // put back, before the new one is built.
    hideFullScreen();

    m_Current = c;
    m_Window = new JWindow();
    JRootPane root = m_Window.getRootPane();
    // Escape is bound on the root pane for any focused descendant and leaves full screen.
    root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "toggleFullScreen");
    root.getActionMap().put("toggleFullScreen", new ToggleFullScreen());
    m_Parent = c.getParent();
    if (m_Parent != null) {
      m_Index = m_Parent.getComponentZOrder(c);
      m_Constraints = m_Parent.getLayout() instanceof BorderLayout
          ? ((BorderLayout) m_Parent.getLayout()).getConstraints(c) : null;
    }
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
      // The component is put back into its earlier parent, then the reference is dropped and the
      // window disposed.
      if (m_Parent != null && m_Current != null) {
        m_Parent.add(m_Current, m_Constraints, Math.min(m_Index, m_Parent.getComponentCount()));
        m_Parent.validate();
        m_Parent.repaint();
        m_Parent = null;
        m_Constraints = null;
      }
      m_Current = null;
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
  private static Container m_Parent;
  private static Object m_Constraints;
  private static int m_Index;
}
