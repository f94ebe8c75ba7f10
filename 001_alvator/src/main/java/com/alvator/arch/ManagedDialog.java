package com.alvator.arch;

import com.alvator.ui.EscapableDialog;

import java.awt.AWTEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Dialog that will automatically remember its last position and size.
 */
public class ManagedDialog extends EscapableDialog {

  /**
   * Constructor.
   * @param name name of the dialog
   * @param f owner frame of the dialog
   * @param title dialog title
   * @param modal <code>true</code> for a modal dialog
   */
  public ManagedDialog(String name, JFrame f, String title, boolean modal) {
    super(f, modal);

    setTitle(title);
    m_Name = name;
    // Window events are enabled so processWindowEvent receives WINDOW_CLOSED even with no listener
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  /**
   * Adds necessary notifications and loads frame data with user.
   */
  public void addNotify() {
    super.addNotify();
    IUser user = Elixir.get(IUser.class);
    // Runs when the native peer is created, so saved bounds are applied before the dialog is
    // displayed.
    user.loadFrameData(m_Name, this);
  }

  public void cancel() {
    // dispose leads to WINDOW_CLOSED, so bounds are saved on cancel too.
    dispose();
  }

  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSED) {
      IUser user = Elixir.get(IUser.class);
      // Saved before the superclass dispatches the event to listeners.
      user.saveFrameData(m_Name, this);
    }

    super.processWindowEvent(e);
  }
  protected String m_Name;
  private static final long serialVersionUID = 1L;
}
