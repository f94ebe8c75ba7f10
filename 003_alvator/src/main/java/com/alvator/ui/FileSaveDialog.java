package com.alvator.ui;

import java.io.File;

import javax.swing.JOptionPane;

public class FileSaveDialog
  extends JFileChooserEx
{
  /**
   * Asks before overwriting an existing file. With no selection, approval goes ahead without
   * asking.
   */
  public void approveSelection()
  {
    File selectedFile = super.getSelectedFile();
    
    if (selectedFile != null && selectedFile.exists()) {
      // The file path is used as the dialog title.
      int result = JOptionPane.showConfirmDialog(this, "File exists. Do you want to overwrite?", selectedFile.getPath(), JOptionPane.YES_NO_OPTION);
      
      // only an explicit "Yes" overwrites the existing file
      if (result != JOptionPane.YES_OPTION) {
        return;
      }
    }
    super.approveSelection();
  }
}
