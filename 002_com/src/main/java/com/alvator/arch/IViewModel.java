/*
 * Holds the open panel views and which one is current, and tells listeners through viewChanged
 * when that changes. It also drives saving before close.
 */
package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.util.List;

public interface IViewModel extends IUINavigator
{
  
  /**
   * FileObject attribute key under which an open file's panel view is cached, so reopening the
   * file reuses that view.
   */
  public static final String PANEL_VIEW = "PanelView";
  
  IPanelView getCurrentView();
  
  IPanelView openFile(com.alvator.v2.repository.FileObject fo);
  
  IPanelView openFile(com.alvator.v2.repository.FileObject fo, Runnable afterOpen);
  
  IPanelView getView(FileObject fo);
  
  void addView(IPanelView pv);

  void setCurrentView(IPanelView pv);
  
  void removeView(IPanelView pv);
  
  void removeViews(List<IPanelView> pvs);
  
  void refreshView();
  
  List<IPanelView> getPanelViews();
  
  void addModelListener(ModelListener ml);
  
  void removeModelListener(ModelListener ml);
  
  void forceSaveAnyChanges();
  
  boolean preSaveAnyChanges();
  
  public interface ModelListener {
    public void viewChanged();
  }
}
