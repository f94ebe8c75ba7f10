package com.alvator.arch;

import com.alvator.arch.repository.IRepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.ui.CreatePanelView;
import com.alvator.v2.repository.FileObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Model for a multi-view panel.
 * 
 */
public class MultiViewModel implements IPreSaver, Serializable, IViewModel {
    /**
     * Tracks open panel views, keeping the current one last in m_Views, and notifies listeners on
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public MultiViewModel(ElixirFrame f, IRepositoryExplorer re) {
        m_Frame = f;
        m_RepositoryExplorer = re;
    }

    /** Returns the current view. */
    public IPanelView getCurrentView() {
        return m_CurrentView;
    }

    /** Opens or shows a view for the given file object. */
    public IPanelView openFile(FileObject fo) {
        try {
            // See if there is an existing view already open for the file object.
            IPanelView pv = getView(fo);

            // If so, just set it to be the current view.
            if (pv == null) // Otherwise, create a new view. This must be done in another thread...
            {
                CreatePanelView worker = new CreatePanelView(fo);
                return worker.showPanelView();
            } else {
                setCurrentView(pv);
                return pv;
            }
            // Note: If is no need to notify the model listeners as they will be
            // notified already by the setCurrentView method.
        } finally {
            // Runs in finally, so the file is recorded as recent even if opening throws.
            m_RepositoryExplorer.addRecentFile(fo.getPathString());
        }
    }

    public IPanelView openFile(FileObject fo, Runnable after) {
        try {
            // See if there is an existing view already open for the file object.
            IPanelView pv = getView(fo);

            // If so, just set it to be the current view.
            if (pv == null) // Otherwise, create a new view. This must be done in another thread...
            {
                CreatePanelView worker = new CreatePanelView(fo, after);
                return worker.showPanelView();
            } else {
                setCurrentView(pv);
                // For an already open view the callback runs here at once; for a new view it is
                // handed to CreatePanelView instead.
                after.run();
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                f.setArrowCursor();
                return pv;
                // Note: If is no need to notify the model listeners as they will be
                // notified already by the setCurrentView method.
            }
        } finally {
            // Recorded as recent whether the view existed, was created, or creation failed.
            m_RepositoryExplorer.addRecentFile(fo.getPathString());
        }
    }

    public boolean isOpen(FileObject fo) {
        return getView(fo) != null;
    }

    public Set<String> getOpenFiles() {
        Set<String> ret = new HashSet<String>();
        for (IPanelView pv : m_Views) {
            ret.add(pv.getFileObject().getPathString());
        }
        return ret;
    }

    /** Returns the view matching the given file object, or null no view exists. */
    public IPanelView getView(FileObject fo) {
        for (IPanelView pv : m_Views) {
            // Matching uses FileObject.equals; with duplicates the earliest in the list wins.
            if (fo.equals(pv.getFileObject())) {
                return pv;
            }
        }
        return null;
    }

    /** Adds a view to the model. */
    public void addView(IPanelView pv) {
        m_Views.add(pv);
    }

    /** Sets the current view. */
    public void setCurrentView(IPanelView pv) {
        // Clear the flag on the old view first so at most one view is ever marked current.
        if (m_CurrentView != null) {
            m_CurrentView.setCurrent(false);
        }

        m_CurrentView = pv;

        if (m_CurrentView != null) {
            m_CurrentView.setCurrent(true);

            // Ensure that the last element of the list is the current view.
            // This is used when searching for the previous view.
            int sz = m_Views.size();
            // Reordering makes m_Views a most-recently-used list: the last element is current, the
            // one before it the previous view.
            IPanelView last = (sz > 0 ? m_Views.get(sz - 1) : null);
            if (last != m_CurrentView) {
                m_Views.remove(m_CurrentView);
                m_Views.add(m_CurrentView);
            }
        }

        // Notify all listeners of the model of the change.
        for (ModelListener ml : m_Listeners) {
            ml.viewChanged();
        }
    }

    /** Removes the given view from the view model. */
    public void removeView(IPanelView pv) {
        // Closing the current view falls back to the most recently used remaining view, or to none
        // when the list is empty.
        if (m_CurrentView == pv) {
            m_Views.remove(pv);
            pv.dispose();

            if (m_Views.isEmpty()) {
                setCurrentView(null);
            } else {
                int sz = m_Views.size();
                setCurrentView(m_Views.get(sz - 1));
            }
        } else {
            m_Views.remove(pv);
            pv.dispose();
        }
    }

    /** Removes the views in the given list from the model. */
    public void removeViews(List<IPanelView> pvs) {
        for (IPanelView pv : pvs) {
            m_Views.remove(pv);
            pv.dispose();
        }

        // Only reselect if the current view was among those removed; otherwise the current view
        // stays.
        if (pvs.contains(m_CurrentView)) {
            if (m_Views.isEmpty()) {
                setCurrentView(null);
            } else {
                int sz = m_Views.size();
                setCurrentView(m_Views.get(sz - 1));
            }
        }
    }

    /** Tells all listeners that the current view has changed. */
    public void refreshView() {
        for (ModelListener ml : m_Listeners) {
            ml.viewChanged();
        }
    }

    /** Returns an unmodifiable collection of panel views. */
    public List<IPanelView> getPanelViews() {
        return Collections.unmodifiableList(m_Views);
    }

    /** Adds a listener to the model. */
    public void addModelListener(ModelListener ml) {
        m_Listeners.add(ml);
    }

    public void removeModelListener(ModelListener ml) {
        m_Listeners.remove(ml);
    }

    /** Force saves any changes that may be pending without confirmation from the user */
    public void forceSaveAnyChanges() {
        // Each failure is reported and the loop continues, so one bad view does not stop the
        // others saving.
        for (IPanelView pv : m_Views) {
            if (pv.canSave()) {
                try {
                    pv.save();
                } catch (Throwable t) {
                    Elixir.error(Bundle.ARCH.getString("Error.SAVING_CHANGES"), t);
                }
            }
        }
    }

    /** Saves any changed elements that exist, prompting the user if necessary. */
    public boolean preSaveAnyChanges() {
        try {
            boolean itemsToSave = false;

            // Test if there are any items to save.
            for (IPanelView pv : m_Views) {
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
                // True means proceed; false means the user cancelled the save dialog.
                return !dlg.isCancelled();
            }

            // If we get here, just return true.
            return true;
        } catch (Exception ex) {
            Elixir.error(Bundle.ARCH.getString("MultiViewModel.ERROR_DURING_SAVE"), ex);
            // The first error returns false to stop the close; a repeat error returns true so the
            // user is not trapped unable to close.
            if (m_ErrorClosing) {
                return true;
            } else {
                m_ErrorClosing = true;
                return false;
            }
        }
    }

    protected List<ModelListener> m_Listeners = new ArrayList<ModelListener>();
    protected List<IPanelView> m_Views = new ArrayList<IPanelView>();
    protected IPanelView m_CurrentView;
    protected ElixirFrame m_Frame;
    protected IRepositoryExplorer m_RepositoryExplorer;
    protected boolean m_ErrorClosing;
}
