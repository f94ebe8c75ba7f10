/*
 * Escape-to-hide dialog: JDialog calls createRootPane while it is being constructed, so the Escape
 * binding set up there is present whichever constructor is used. Every constructor only passes its
 * arguments to the matching JDialog constructor.
 */
package com.alvator.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that hides itself when the escape key is pressed.
 */
public class EscapableDialog extends JDialog 
{
    /** override to put within escape key functionality.
     */
    protected JRootPane createRootPane()
    {
        // Hides the enclosing dialog instead of disposing it, so the same instance can be shown
        // again later.
        Action action = new AbstractAction()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                setVisible(false);
            }
        };

        // A modifier mask of 0 means plain Escape; Shift+Escape or Ctrl+Escape do not trigger the
        // action.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane root = new JRootPane();
        // The action object serves as its own ActionMap key, and the input map below maps the
        // keystroke to that same object, which links the keystroke to the action.
        root.getActionMap().put(action, action);
        // WHEN_IN_FOCUSED_WINDOW fires while any component inside the dialog has focus.
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, action);
        // JDialog installs the returned root pane as its own, which is how the binding reaches the
        // dialog.
        return root;
    }
	/**
	 * ctor
	 */
	public EscapableDialog() throws HeadlessException
	{
		super();
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Dialog owner) throws HeadlessException
	{
		super(owner);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Dialog owner, boolean modal) throws HeadlessException
	{
		super(owner, modal);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Dialog owner, String title) throws HeadlessException
	{
		super(owner, title);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Dialog owner, String title, boolean modal)
			throws HeadlessException
	{
		super(owner, title, modal);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException
	{
		// The GraphicsConfiguration chooses the screen device the dialog is created on.
		super(owner, title, modal, gc);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Frame owner) throws HeadlessException
	{
		super(owner);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Frame owner, boolean modal) throws HeadlessException
	{
		super(owner, modal);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Frame owner, String title) throws HeadlessException
	{
		super(owner, title);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Frame owner, String title, boolean modal)
			throws HeadlessException
	{
		super(owner, title, modal);
	}

	/**
	 * ctor
	 */
	public EscapableDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
	}

}
