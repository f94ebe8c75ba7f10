package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Since dealing with files then the need to detect if existing when saving.
 */
public class FileSaveDialog extends JFileChooserEx 
{
	public void approveSelection()
	{
		File f = super.getSelectedFile();
		if (f != null && f.exists())
		{
			int ret = JOptionPane.showConfirmDialog(this,
					Bundle.ARCH.getObject("FileSaveDialog.FileExist"),
					f.getPath(), JOptionPane.YES_NO_OPTION);
			// Only an explicit Yes approves; No or closing the confirmation dialog cancels.
			if (ret != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		super.approveSelection();
	}
}
