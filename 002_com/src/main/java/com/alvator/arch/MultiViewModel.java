/*
 * Tracks several open panel views, one of them current, and calls viewChanged on every listener
 * when the current view changes or a refresh is requested. Each open view is also cached on its
 * FileObject under PANEL_VIEW. This lets openFile bring an existing view forward instead of
 * building a new one through CreatePanelView. Closing the current view picks its successor from
 * the end of m_Views.
 */
package com.alvator.arch;

import com.alvator.arch.worker.CreatePanelView;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MultiViewModel implements IPreSaver, Serializable, IViewModel
{

  private static final long serialVersionUID = 1L;

  protected List<IViewModel.ModelListener> m_Listeners = new ArrayList<IViewModel.ModelListener>();

  /**
   * setCurrentView moves the view it receives to the end, so the last entry is the view made
   * current most recently.
   */
  protected List<IPanelView> m_Views = new ArrayList<IPanelView>();

  protected IPanelView m_CurrentView;

  protected ElixirFrame m_Frame;

  /**
   * Set by the first failed preSaveAnyChanges, so a second attempt returns true instead of
   * blocking the close again.
   */
  protected boolean m_ErrorClosing;

  public MultiViewModel(ElixirFrame f)
  {
    m_Frame = f;
  }

  public void showUINavigator(UINavigatorPath path)
  {
    // Takes one path element as a repository file name and hands the rest of the path to that
    // file's panel once it is open.
    if (path.hasNext()) {
      String name = path.next();
      Repository r = Elixir.get(Repository.class);
      final FileObject fo = r.getFileJ(name);
      if (fo != null) {
        openFile(fo, new Runnable() {
          public void run()
          {
            IPanelView panel = getView(fo);
            if (panel != null) {
              panel.showUINavigator(path);
            }
          }
        });
      }
    }
  }

  public IPanelView getCurrentView()
  {
    return m_CurrentView;
  }

  public IPanelView openFile(FileObject fo)
  {
    IPanelView pv = (IPanelView)fo.getAttribute(IViewModel.PANEL_VIEW);
    if (pv == null) {
      CreatePanelView worker = new CreatePanelView(fo);
      return worker.showPanelView();
    }
    else {
      setCurrentView(pv);
      return pv;
    }
  }

  public IPanelView openFile(FileObject fo, Runnable after)
  {
    IPanelView pv = (IPanelView)fo.getAttribute(IViewModel.PANEL_VIEW);
    if (pv == null) {
      CreatePanelView worker = new CreatePanelView(fo, after);
      return worker.showPanelView();
    }
    else {
      setCurrentView(pv);
      // For a view that already exists, after runs at once and the cursor is reset to the arrow
      // here. For a new view, the worker receives after instead.
      after.run();
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      f.setArrowCursor();
      return pv;
    }
  }

  public IPanelView getView(FileObject fo)
  {
    Iterator<IPanelView> it = m_Views.iterator();
    while (it.hasNext()) {
      IPanelView pv = it.next();
      if (fo.equals(pv.getFileObject()))
        return pv;
    }
    return null;
  }

  /**
   * Registers the view and caches it on its file, but does not make it current. A view with no
   * file is listed but not cached.
   */
  public void addView(IPanelView pv)
  {
    FileObject fo = pv.getFileObject();
    if (fo != null) {
      fo.setAttribute(IViewModel.PANEL_VIEW, pv);
    }
    m_Views.add(pv);
  }

  public void setCurrentView(IPanelView pv)
  {
    if (m_CurrentView != null) {
      m_CurrentView.setCurrent(false);
    }
    m_CurrentView = pv;
    if (m_CurrentView != null) {
      m_CurrentView.setCurrent(true);
      // Moves the new current view to the end unless it is already last, and appends it if it was
      // never added. For example, [A,B,C] with B chosen becomes [A,C,B].
      int sz = m_Views.size();
      IPanelView last = m_Views.get(sz-1);
      if (last != m_CurrentView) {
        m_Views.remove(m_CurrentView);
        m_Views.add(m_CurrentView);
      }
    }

    Iterator<ModelListener> it = m_Listeners.iterator();
    while (it.hasNext()) {
      ModelListener ml = it.next();
      ml.viewChanged();
    }
  }

  public void removeView(IPanelView pv)
  {
    // Closing the current view makes the new last entry current. Closing any other view leaves
    // current unchanged and notifies no listener.
    if (m_CurrentView == pv) {
      m_Views.remove(pv);
      FileObject fo = pv.getFileObject();
      pv.dispose();
      if (fo != null) {
        fo.setAttribute(IViewModel.PANEL_VIEW, null);
      }
      if (m_Views.isEmpty()) {
        setCurrentView(null);
      }
      else {
        int sz = m_Views.size();
        setCurrentView(m_Views.get(sz-1));
      }
    }
    else {
      m_Views.remove(pv);
      FileObject fo = pv.getFileObject();
      pv.dispose();
      if (fo != null) {
        fo.setAttribute(IViewModel.PANEL_VIEW, null);
      }
    }
  }

  public void removeViews(List<IPanelView> pvs)
  {
    Iterator<IPanelView> it = pvs.iterator();
    while (it.hasNext()) {
      IPanelView pv = it.next();
      m_Views.remove(pv);
      FileObject fo = pv.getFileObject();
      pv.dispose();
      if (fo != null) {
        fo.setAttribute(IViewModel.PANEL_VIEW, null);
      }
    }
    // Current is reassigned only once, after every listed view is gone, so listeners see a single
    // change.
    if (pvs.contains(m_CurrentView)) {
      if (m_Views.isEmpty()) {
        setCurrentView(null);
      }
      else {
        int sz = m_Views.size();
        setCurrentView(m_Views.get(sz-1));
      }
    }
  }

  public void refreshView()
  {
    Iterator<ModelListener> it = m_Listeners.iterator();
    while (it.hasNext()) {
      ModelListener ml = it.next();
      ml.viewChanged();
    }
  }

  public List<IPanelView> getPanelViews()
  {
    // Read-only wrapper over the live list: callers see later changes but cannot alter the list.
    return Collections.unmodifiableList(m_Views);
  }

  public void addModelListener(ModelListener ml)
  {
    m_Listeners.add(ml);
  }

  public void removeModelListener(ModelListener ml)
  {
    m_Listeners.remove(ml);
  }

  public void forceSaveAnyChanges()
  {
    Iterator<IPanelView> it = m_Views.iterator();
    while (it.hasNext()) {
      IPanelView pv = it.next();
      if (pv.canSave()) {
        try {
          pv.save();
        } catch (Throwable t) {
          Elixir.error(Bundle.ARCH.getString("Error.SAVING_CHANGES"), t);
        }
      }
    }
  }

  /**
   * Returns true when closing may proceed, either because nothing can be saved or because the
   * dialog was not cancelled.
   */
  public boolean preSaveAnyChanges()
  {
    try {
      boolean itemsToSave = false;
      Iterator<IPanelView> it = m_Views.iterator();
      while (it.hasNext()) {
        IPanelView pv = it.next();
        if (pv.canSave()) {
          itemsToSave = true;
          break;
        }
      }
      if (itemsToSave) {
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        SaveChanges dlg = new SaveChanges(frame.getFrame());
        dlg.setLocationRelativeTo(frame.getFrame());
        frame.showModal(dlg);
        return !dlg.isCancelled();
      }
      else {
        return true;
      }
    }
    catch (Exception ex) {
      Elixir.error(Bundle.ARCH.getString("MultiViewModel.ERROR_DURING_SAVE"), ex);
      if (m_ErrorClosing)
        return true;
      m_ErrorClosing = true;
      return false;
    }
  }

}
