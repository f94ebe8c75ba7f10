/*
 * JDialog whose root pane binds the Escape key to hiding the dialog; the constructors only pass
 * their arguments on to JDialog.
 */
package com.alvator.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class EscapableDialog extends JDialog
{
  /**
   * JDialog calls this while it is being constructed, so every constructor gets the binding. The
   * action object itself is the ActionMap key that the InputMap entry points to.
   */
  protected JRootPane createRootPane() {
    AbstractAction actionKeyStroke = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Hides without disposing, so the dialog can be shown again with its contents intact.
        setVisible(false);
      }
    };
    // Escape key hides the dialog
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane rootPane = new JRootPane();
    rootPane.getActionMap().put(actionKeyStroke, actionKeyStroke);
    // WHEN_IN_FOCUSED_WINDOW, so the binding is looked up whenever any component in the dialog holds
    // focus.
    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, actionKeyStroke);
    return rootPane;
  }
  
  /**
   * As with JDialog, these constructors throw HeadlessException when no display is available.
   */
  public EscapableDialog() throws HeadlessException {}
  
  public EscapableDialog(Frame owner) throws HeadlessException {
    super(owner);
  }
  
  public EscapableDialog(Frame owner, boolean modal) throws HeadlessException {
    super(owner, modal);
  }
  
  public EscapableDialog(Frame owner, String title) throws HeadlessException {
    super(owner, title);
  }
  
  public EscapableDialog(Frame owner, String sTitle, boolean modal) throws HeadlessException {
    super(owner, sTitle, modal);
  }
  
  public EscapableDialog(Frame owner, String sTitle, boolean modal, GraphicsConfiguration gc)
  {
    super(owner, sTitle, modal, gc);
  }
  
  public EscapableDialog(Dialog owner) throws HeadlessException {
    super(owner);
  }
  
  public EscapableDialog(Dialog owner, boolean modal) throws HeadlessException {
    super(owner, modal);
  }
  
  public EscapableDialog(Dialog owner, String title) throws HeadlessException {
    super(owner, title);
  }
  
  public EscapableDialog(Dialog owner, String sTitle, boolean modal) throws HeadlessException {
    super(owner, sTitle, modal);
  }
  
  public EscapableDialog(Dialog owner, String sTitle, boolean modal, GraphicsConfiguration gc)
    throws HeadlessException
  {
    super(owner, sTitle, modal, gc);
  }
}
