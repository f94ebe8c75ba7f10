package com.alvator.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Overlay that draws nothing and passes mouse events on to the components under it in m_Receiver.
 * Popup triggers go to the listener instead.
 */
public class GlassPanelPopupManager extends JPanel
{
  private Component m_Receiver;
  private PopupListener m_Listener;
  private Component m_DownComponent;
  
  public static abstract interface PopupListener
  {
    public abstract void doPopup(MouseEvent event);
  }
  
  public GlassPanelPopupManager(Component receiver, PopupListener listener) {
    m_Receiver = receiver;
    // mouse and mouse motion events
    enableEvents(48L);
    m_Listener = listener;
  }
  
  protected void processMouseEvent(MouseEvent event) {
    // Popup triggers are not forwarded, so the component under the mouse never sees them.
    if (event.isPopupTrigger()) {
      m_Listener.doPopup(event);
      // a release that is a popup trigger still ends the press
      if (event.getID() == MouseEvent.MOUSE_RELEASED) {
        m_DownComponent = null;
      }
    } else {
      dispatch(event);
    }
  }
  
  protected void processMouseMotionEvent(MouseEvent e) {
    dispatch(e);
  }
  
  protected void paintComponent(Graphics graphics) {}
  
  private void dispatch(MouseEvent event) {
    Component target = null;
    // on press, remember the component under the mouse until release
    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
      m_DownComponent = SwingUtilities.getDeepestComponentAt(m_Receiver, event.getX(), event.getY());
    }
    
    // Drags and the release go to the component that was pressed, even after the pointer leaves
    // it.
    target = m_DownComponent != null ? m_DownComponent : SwingUtilities.getDeepestComponentAt(m_Receiver, event.getX(), event.getY());
    

    if (target != null) {
      // Converts the event into the target's own coordinates before dispatching it.
      MouseEvent convEvent = SwingUtilities.convertMouseEvent((Component)event.getSource(), event, target);
      
      // The overlay copies the target's cursor, otherwise it would show its own cursor.
      setCursor(target.getCursor());
      target.dispatchEvent(convEvent);
    }
    
    // The pressed component is cleared only after dispatch, so the release still reaches it.
    if (event.getID() == MouseEvent.MOUSE_RELEASED) {
      m_DownComponent = null;
    }
  }
}
