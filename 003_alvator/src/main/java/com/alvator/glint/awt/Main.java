/*
 * Opens a demo window with a toolbar linked to an AWTGlintCanvas at the top and the canvas inside
 * a ScrollPane filling the rest; the canvas starts with no document loaded.
 */
package com.alvator.glint.awt;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Main
{
  public static void main(String[] args)
  {
    new Main();
  }

  private Main()
  {
    String title = "AWT Glint Demo";
    Frame frame = new Frame(title);
    frame.addWindowListener(new WL());

    frame.setLayout(new BorderLayout());
    ViewerToolBar toolbar = new ViewerToolBar();
    AWTGlintCanvas canvas = new AWTGlintCanvas();
    toolbar.setViewer(canvas);
    frame.add(toolbar, BorderLayout.NORTH);

    ScrollPane sb = new ScrollPane();
    sb.add(canvas);
    frame.add(sb, BorderLayout.CENTER);
    frame.setBounds(50, 50, 600, 700);
    frame.setVisible(true);
  }

  private class WL extends WindowAdapter
  {
    /**
     * Closing the window only disposes the frame.
     */
    public void windowClosing(WindowEvent event)
    {
      Window w = event.getWindow();
      w.dispose();
    }
  }
}
