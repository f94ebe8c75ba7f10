/*
 * Shows plain text in an editor pane as a viewer with exactly one page. Files and streams are
 * decoded as UTF-8 and replace any text already present. Any other object is shown through its
 * toString. Paging, listeners and update do nothing, so navigation never moves.
 */
package com.alvator.glint.viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

public class TextCanvas extends JEditorPane implements IViewerCanvas {
  public void setObject(Object obj) {
    // Read failures are not thrown; the exception text is shown in the pane instead.
    if (obj instanceof File) {
      try {
        read((File) obj);
      } catch(IOException ex) {
        setText(ex.toString());
      }
    } else {
      // A null obj fails here with a NullPointerException.
      setText(obj.toString());
    }
  }

  /**
   * Listeners are not stored because the page never changes.
   */
  public void addChangeListener(ChangeListener l) {
  }

  public void removeChangeListener(ChangeListener l) {
  }

  public void read(File input) throws IOException {
    FileInputStream in = null;
    try {
      in = new FileInputStream(input);
      read(in);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch(IOException ex) {
          // Do nothing
        }
      }
    }
  }

  public void read(InputStream input) throws IOException {
    try {
      // The current document is cleared and the text is inserted at offset 0, so a second read
      // replaces the existing text.
      getDocument().remove(0, getDocument().getLength());
      // The stream is always decoded as UTF-8, whatever its real encoding.
      createEditorKitForContentType("text/plain")
        .read(new InputStreamReader(input, "UTF-8"), getDocument(), 0);
    } catch(BadLocationException ble) {
      // A bad document offset is reported as an IOException so that callers handle a single
      // exception type.
      throw new IOException("Error reading text: " + ble);
    }
  }

  public void update() {
  }

  /**
   * With a fixed page count of 1, previous, next and gotoPage below always return false.
   */
  public int getPageCount() {
    return 1;
  }

  public void setPageNo(int pageNum) {
  }

  public int getPageNo() {
    return 1;
  }

  public JComponent getCanvasComponent() {
    return this;
  }

  public String getStatus() {
    return "";
  }

  public void first() {
  }

  public boolean previous() {
    return false;
  }

  public boolean next() {
    return false;
  }

  public void last() {
  }

  public boolean gotoPage(int pageNum) {
    return false;
  }
}
