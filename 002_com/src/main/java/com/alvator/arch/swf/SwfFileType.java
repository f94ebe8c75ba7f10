/*
 * Registers SWF files as a type with a MIME type, a data flavor and an icon, but offers no add
 * action, properties action, popup entries or view, and always reports them as not editable.
 */
package com.alvator.arch.swf;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

public class SwfFileType extends FileType
{
	public SwfFileType()
	{
		super("SWF", "swf", Icons.SWF, SWF_FLAVOR);
	}

	public String getMimeType()
	{
		return "application/x-shockwave-flash";
	}

	public Action getAddAction(FileObject parent)
	{
		return null;
	}

	public Action getPropertiesAction(FileObject fo)
	{
		return null;
	}

	public Action[] getPopupActions(FileObject fo)
	{
		// Returns an empty array rather than null, so callers can iterate it without a check.
		return new Action[0];
	}

	public IPanelView createView(FileObject fo)
	{
		// No panel is ever created, so these files cannot be opened in a view.
		return null;
	}

	public static boolean isEditable()
	{
		return false;
	}

	public static final DataFlavor SWF_FLAVOR = new DataFlavor("application/x-shockwave-flash", null);
}
