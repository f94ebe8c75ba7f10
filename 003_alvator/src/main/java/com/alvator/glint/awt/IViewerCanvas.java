/*
 * Contract a viewer front end uses to load content into a canvas, move between pages and obtain
 * the AWT component to place in a window; AWTViewerCanvas implements it.
 */
package com.alvator.glint.awt;

import com.alvator.ui.INavigation;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.event.ChangeListener;

public interface IViewerCanvas extends INavigation
{
  public void addChangeListener(ChangeListener l);
  public void removeChangeListener(ChangeListener l);
  public void setObject(Object obj);
  public void read(File inFile) throws IOException;
  public void read(InputStream is) throws IOException;
  public void update();
  public int getPageCount();
  public void setPageNo(int pageNo);
  public int getPageNo();
  public Component getCanvasComponent();
  public String getStatus();
}
