/*
 * Describes the SWF file type to the repository: its display name, file extension, icon and
 * clipboard data flavor. Files of this type are not editable and have no add action, properties
 * action, popup actions or panel view.
 */
package com.alvator.arch.swf;

import com.alvator.arch.IPanelView;
import com.alvator.arch.MimeType;
import com.alvator.arch.MimeTypes;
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

    public static boolean isEditable()
    {
        return false;
    }

    public MimeType getMimeType()
    {
        return MimeTypes.SWF();
    }

    public Action getAddAction(FileObject parent)
    {
        return null;
    }

    @Override
    public Action getPropertiesAction(FileObject fo)
    {
        return null;
    }

    public Action[] getPopupActions(FileObject fo)
    {
        return new Action[0];
    }

    @Override
    public IPanelView createView(FileObject fo)
    {
        return null;
    }

    /**
     * Built from the SWF MIME type with a null human-readable name. Because it is static, it is
     * initialised when the class loads, before any constructor passes it to super.
     */
    public static final DataFlavor SWF_FLAVOR =
        new DataFlavor(MimeTypes.SWF().value(), null);
}
