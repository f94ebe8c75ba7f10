package com.alvator.ui;

import java.io.File;

/**
 * When loading a file it must exist!
 */
public class FileLoadDialog extends JFileChooserEx
{

	public void approveSelection()
	{
		File f = super.getSelectedFile();
		// A missing file or no selection leaves the chooser open without any message.
		if (f != null && f.exists())
		{
			super.approveSelection();
		}
	}

}
