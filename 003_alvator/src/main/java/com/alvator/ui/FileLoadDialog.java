/*
 * Accepts a selection only when a file is chosen and exists; otherwise the chooser stays open.
 */
package com.alvator.ui;

import java.io.File;

public class FileLoadDialog extends JFileChooserEx
{
  public void approveSelection()
  {
    File selectedFile = super.getSelectedFile();
    if (selectedFile == null) {
      return;
    }
    
    if (selectedFile.exists()) {
      super.approveSelection();
    }
  }
}
