/*
 * Describes plain text files: their MIME type, data flavor, icon and the actions and view the
 * repository offers for them. Editing is allowed only when the licence is not read-only. In
 * read-only mode the add and properties actions are null and the popup offers only Open. Both
 * actions open a TxtWizard, which works in add mode when given a folder and in edit mode when
 * given a file. createView builds a TxtPanel and turns a read failure into an error report.
 */
package com.alvator.arch.txt;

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
import java.io.IOException;

import javax.swing.Action;

public class TxtFileType extends FileType
{
	public TxtFileType()
	{
		super("Text", "txt", Icons.TXT, TXT_FLAVOR);
	}


	public String getMimeType()
	{
		return "text/plain";
	}


	public Action getAddAction(FileObject parent)
	{
		if (isEditable())
		{
			return new AddTxt(parent);
		}
		return null;
	}


	public Action getPropertiesAction(FileObject fo)
	{
		if (isEditable())
		{
			return new EditTxt(fo);
		}
		return null;
	}


	public Action[] getPopupActions(FileObject fo)
	{
		if (isEditable())
		{
			// Popup order is Open first, then Properties; getPropertiesAction is non-null here
			// because isEditable was just checked.
			return new Action[] {BasicRepositoryActions.getOpenFile(fo), getPropertiesAction(fo)};
		}
		return new Action[] {BasicRepositoryActions.getOpenFile(fo)};
	}


	public IPanelView createView(FileObject fo)
	{
		try
		{
			return new TxtPanel(fo);
		}
		catch (IOException ex)
		{
			// A read failure is reported with the file name and produces null instead of an
			// exception, so callers must handle a missing view.
			Elixir.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", new Object[] {fo.getName()}), ex);
		}
		return null;
	}


	public static boolean isEditable()
	{
		return !LicenceUtil.isReadOnly();
	}


	/**
	 * Receives the parent passed to getAddAction; TxtWizard treats a folder as add mode.
	 */
	private static class AddTxt extends ArchAction
	{
		public AddTxt(FileObject fo)
		{
			super("Repository.AddTxt");
			m_FileObject = fo;
		}

		public void actionPerformed(ActionEvent ev)
		{
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(new TxtWizard(m_FileObject));
		}

		private FileObject m_FileObject;
		private static final long serialVersionUID = 1L;
	}


	/**
	 * Opens the same wizard as AddTxt; given a file, the wizard works in edit (rename) mode.
	 */
	private static class EditTxt extends ArchAction
	{
		public EditTxt(FileObject fo)
		{
			super("Repository.OpenTxtProperties");
			m_FileObject = fo;
		}

		public void actionPerformed(ActionEvent ev)
		{
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard(new TxtWizard(m_FileObject));
		}

		private FileObject m_FileObject;
		private static final long serialVersionUID = 1L;
	}

	public static final DataFlavor TXT_FLAVOR = new DataFlavor("text/plain", null);

}
