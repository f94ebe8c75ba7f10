/*
 * Describes HTML files to the repository, with the "text/html" flavor and icon. Opening works only
 * through the external application that the MIME manager maps to "html". Without that mapping, the
 * default action is null and the popup menu is empty. There are no add or properties actions.
 */
package com.alvator.arch.html;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

public class HTMLFileType extends FileType
{
	public static final DataFlavor HTML_FLAVOR =
		new DataFlavor("text/html", null);
	
	public HTMLFileType()
	{
		super("HTML", "html", Icons.HTML, HTML_FLAVOR);
	}
	
	public String getMimeType()
	{
		return "text/html";
	}
	
	/**
	 * Editing is allowed only when the licence is not read-only.
	 */
	public static boolean isEditable()
	{
		return !LicenceUtil.isReadOnly();
	}

	public Action getDefaultAction(FileObject fo)
	{
		IMIMEManager mgr = Elixir.get(IMIMEManager.class);
		MIMEEntry entry = mgr.getEntryForFilename("html");
		if (entry != null)
		{
			IRepositoryActions actions = 
				Elixir.get(IRepositoryActions.class);
			return actions.getOpenExternalAction(fo, entry);
		}
		return null;
	}

	public Action getAddAction(FileObject parent)
	{
		return null;
	}

	/**
	 * Returns an empty array, not null, when no MIME entry exists for "html".
	 */
	public Action[] getPopupActions(FileObject file)
	{
		// No actions when no MIME entry is found.
		Action[] ret = new Action[0];
		IMIMEManager mgr = Elixir.get(IMIMEManager.class);
		MIMEEntry entry = mgr.getEntryForFilename("html");
		if (entry != null)
		{
			IRepositoryActions actions = 
				Elixir.get(IRepositoryActions.class);
			ret = new Action[]{ actions.getOpenExternalAction(file, entry) };
		}
		return ret;
	}

	public Action getPropertiesAction(FileObject file)
	{
		return null;
	}
}
