package com.alvator.arch.safe;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A password entry dialog.
 */
public class PasswordDialog extends EscapableDialog
{
	/**
	 * Constructs a new password dialog.
	 */
	public PasswordDialog()
	{
		setTitle(Bundle.ARCH.getString("PasswordDialog.EnterPassword"));
		// The dialog is modal, so the caller blocks until Ok or Cancel and then reads isOk() and
		// getPassword().
		setModal(true);

		IApplication app = Elixir.get(IApplication.class);
		setIconImage(app.getFrameIcon());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setResizable(false);

		JComponent c = (JComponent) getContentPane();
		c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_Password = new JPasswordField();
		c.add(m_Password);

		JPanel south = new JPanel();
		JButton ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		// Enter triggers Ok through the default button.
		getRootPane().setDefaultButton(ok);
		south.add(ok);
		south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));
		c.add(south, BorderLayout.SOUTH);

		Bundle.ARCH_MAP.injectComponents("PasswordDialog.", this);

		pack();
		// Width is widened by 60 pixels after pack(), since the packed field is too narrow for
		// typing.
		Dimension sz = getPreferredSize();
		sz.width += 60;
		setSize(sz);
	}

	/**
	 * Returns the password entered.
	 * 
	 * @return the password entered
	 */
	public String getPassword()
	{
		return new String(m_Password.getPassword());
	}

	/**
	 * Handles the 'Ok' button
	 */
	public void ok()
	{
		m_IsOk = true;
		// m_IsOk stays false when the dialog is closed by Cancel, Escape or the window close
		// button.
		dispose();
	}

	/**
	 * Handles the 'Cancel' button
	 */
	public void cancel()
	{
		dispose();
	}

	/**
	 * Returns true if Ok was clicked.
	 * 
	 * @return true if Ok was clicked
	 */
	public boolean isOk()
	{
		return m_IsOk;
	}

	/**
	 * Ensures that the password field gets focus.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_OPENED)
		{
			// Focus is requested only once the window has opened, because requests made before it
			// is shown are not applied.
			m_Password.requestFocus();
		}
	}

	/**
	 * The password entry
	 */
	private JPasswordField m_Password;

	/**
	 * True if the dialog was Ok'd.
	 */
	private boolean m_IsOk;
}
