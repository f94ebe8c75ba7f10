/*
 * Keeps at most one panel view open. Making a different view current disposes the previous one and
 * clears its FileObject cache entry, so opening a file replaces whatever was shown. The other
 * members follow MultiViewModel, with the view list reduced to the single current view.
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

public class SingleViewModel implements IPreSaver, Serializable, IViewModel
{

  private static final long serialVersionUID = 1L;

  /**
   * Same key value as IViewModel.PANEL_VIEW, so both models read and write the same FileObject
   * attribute.
   */
  public static final String PANEL_VIEW = "PanelView";

  protected List<IViewModel.ModelListener> m_Listeners = new ArrayList<IViewModel.ModelListener>();

  protected IPanelView m_CurrentView;

  protected ElixirFrame m_Frame;

  protected boolean m_ErrorClosing;

  public SingleViewModel(ElixirFrame f)
  {
    m_Frame = f;
  }

  public void showUINavigator(UINavigatorPath path)
  {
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
    IPanelView pv = (IPanelView)fo.getAttribute(PANEL_VIEW);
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
    IPanelView pv = (IPanelView)fo.getAttribute(PANEL_VIEW);
    if (pv == null) {
      CreatePanelView worker = new CreatePanelView(fo, after);
      return worker.showPanelView();
    }
    else {
      setCurrentView(pv);
      after.run();
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      f.setArrowCursor();
      return pv;
    }
  }

  public IPanelView getView(FileObject fo)
  {
    // Only the current view can match; any other file gives null.
    if (fo.equals(m_CurrentView.getFileObject()))
      return m_CurrentView;
    return null;
  }

  /**
   * Adding a view makes it current at once, which closes the view shown before.
   */
  public void addView(IPanelView pv)
  {
    FileObject fo = pv.getFileObject();
    if (fo != null) {
      fo.setAttribute(PANEL_VIEW, pv);
    }
    setCurrentView(pv);
  }

  public void setCurrentView(IPanelView pv)
  {
    // Passing the view that is already current does nothing, and listeners are not notified.
    if (pv != m_CurrentView) {
      if (m_CurrentView != null) {
        m_CurrentView.setCurrent(false);
        // The replaced view is disposed here and its file attribute cleared.
        m_CurrentView.dispose();
        FileObject oldFo = m_CurrentView.getFileObject();
        if (oldFo != null) {
          oldFo.setAttribute(PANEL_VIEW, null);
        }
      }
      m_CurrentView = pv;
      if (m_CurrentView != null) {
        m_CurrentView.setCurrent(true);
      }

      Iterator<ModelListener> it = m_Listeners.iterator();
      while (it.hasNext()) {
        ModelListener ml = it.next();
        ml.viewChanged();
      }
    }
  }

  /**
   * A view other than the current one is ignored, since only the current view is held.
   */
  public void removeView(IPanelView pv)
  {
    if (m_CurrentView == pv) {
      FileObject fo = pv.getFileObject();
      // Done here since the current view is cleared directly below.
      pv.setCurrent(false);
      pv.dispose();
      if (fo != null) {
        fo.setAttribute(PANEL_VIEW, null);
      }
      m_CurrentView = null;
      // Listeners are told through refreshView because setCurrentView is bypassed here.
      refreshView();
    }
  }

  public void removeViews(List<IPanelView> pvs)
  {
    Iterator<IPanelView> it = pvs.iterator();
    while (it.hasNext()) {
      IPanelView pv = it.next();
      // Each entry goes through removeView, so only an entry matching the current view has any
      // effect.
      removeView(pv);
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
    // With no current view, this is a one-element list holding null. preSaveAnyChanges opens
    // SaveChanges, which reads this list, only when a current view exists.
    return Collections.singletonList(m_CurrentView);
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
    if (m_CurrentView != null) {
      if (m_CurrentView.canSave()) {
        try {
          m_CurrentView.save();
        } catch (Throwable t) {
          Elixir.error(Bundle.ARCH.getString("Error.SAVING_CHANGES"), t);
        }
      }
    }
  }

  public boolean preSaveAnyChanges()
  {
    try {
      // Only the current view is checked; if it can save, the same SaveChanges dialog that
      // MultiViewModel uses is shown.
      boolean itemsToSave;
      if (m_CurrentView != null) {
        itemsToSave = m_CurrentView.canSave();
      }
      else {
          itemsToSave = false;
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
      // As in MultiViewModel, the first error keeps the window open and any later one lets closing
      // go ahead.
      if (m_ErrorClosing)
        return true;
      m_ErrorClosing = true;
      return false;
    }
  }

}
