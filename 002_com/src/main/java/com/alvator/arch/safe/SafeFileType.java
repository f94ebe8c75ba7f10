package com.alvator.arch.safe;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * FileType for safes.
 */
public class SafeFileType extends FileType
{
	/**
	 * Constructor
	 */
	public SafeFileType()
	{
		super("Safe", "safe", Icons.SAFE, SAFE_FLAVOR);
	}

	/**
	 * @see FileType#getAddAction(FileObject)
	 */
	@Override
	public Action getAddAction(FileObject parent)
	{
		// In read-only mode no add action is offered, and getPropertiesAction also returns null.
		if (isEditable())
		{
			return new AddSafe(parent);
		}

		return null;
	}

	/**
	 * @see FileType#getPropertiesAction(FileObject)
	 */
	@Override
	public Action getPropertiesAction(FileObject fo)
	{
		if (isEditable())
		{
			return new EditSafe(fo);
		}

		return null;
	}

	/**
	 * @see FileType#getPopupActions(FileObject)
	 */
	@Override
	public Action[] getPopupActions(FileObject fo)
	{
		if (isEditable())
		{
			return new Action[]
			{ BasicRepositoryActions.getOpenFile(fo), getPropertiesAction(fo) };
		}
		else
		{
			return new Action[]
			{ BasicRepositoryActions.getOpenFile(fo) };
		}
	}

	/**
	 * Returns a safe panel for the given file. Prompts for the password if
	 * necessary.
	 * 
	 * @param fo the file
	 */
	@Override
	public IPanelView createView(final FileObject fo)
	{
		String password = (String) fo.getAttribute("InitialPassword");
		if (password != null)
		{
			// The one-time password is cleared later on the event thread, after this call has used
			// it, so a later open prompts again.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					fo.setAttribute("InitialPassword", null);
				}
			});
		}

		try
		{
			if (password == null)
			{
				PasswordDialog dlg = new PasswordDialog();
				ElixirFrame f = Elixir.get(ElixirFrame.class);
				dlg.setLocationRelativeTo(f.getFrame());
				f.showModal(dlg);
				// Cancelling the prompt opens no view.
				if (!dlg.isOk())
					return null;
				password = dlg.getPassword();
			}
			if (password == null)
				return null;
			return new SafePanel(fo, password);
		}
		catch (Exception ex)
		{
			// Any failure, including a wrong password from SafePanel, is reported with the file
			// name and yields no view.
			Elixir.error(I18NUtil.getString(Bundle.ARCH, "Safe.CANT_OPEN", new Object[] { fo.getName() }), ex);
			return null;
		}
	}

	/**
	 * Action to add a safe
	 */
	private static class AddSafe extends ArchAction
	{
		/**
		 * Constructor
		 */
		public AddSafe(FileObject fo)
		{
			super("Repository.AddSafe");
			m_FileObject = fo;
		}

		/**
		 * actionPerformed
		 */
		@Override
		public void actionPerformed(ActionEvent ev)
		{
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(new SafeWizard(m_FileObject));
		}

		/**
		 * The file object being opened
		 */
		private FileObject m_FileObject;

		/**
		 * Serialization ID.
		 */
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Action to edit a safe's properties
	 */
	private static class EditSafe extends ArchAction
	{
		/**
		 * Constructor
		 */
		public EditSafe(FileObject fo)
		{
			super("Repository.OpenSafeProperties");
			m_FileObject = fo;
		}

		/**
		 * actionPerformed
		 */
		@Override
		public void actionPerformed(ActionEvent ev)
		{
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			// Edit uses the same wizard class as add; SafeWizard decides which page to show for
			// the given file object.
			f.showWizard(new SafeWizard(m_FileObject));
		}

		/**
		 * The file object being opened
		 */
		private FileObject m_FileObject;

		/**
		 * Serialization ID.
		 */
		private static final long serialVersionUID = 1L;
	}

	public static final DataFlavor SAFE_FLAVOR = new DataFlavor("application/x-repository-safe", null);

	/**
	 * Returns true if access is not read-only.
	 * 
	 * @see LicenceUtil#isReadOnly()
	 * 
	 * @return true if access is not read-only.
	 */
	public static boolean isEditable()
	{
		return !LicenceUtil.isReadOnly();
	}
}
