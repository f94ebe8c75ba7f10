package com.alvator.arch.worker;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

/**
 * Creates panel view for a repository document
 */
public class CreatePanelView
{
    /**
     * Constructs an instance.
     *
     * @param fo the file
     */
    public CreatePanelView(FileObject fo)
    {
        this(fo, null);
    }

    /**
     * Constructs an instance.
     *
     * @param fo the file
     * @param after run after the view has been shown, may be null
     */
    public CreatePanelView(FileObject fo, Runnable after)
    {
        assert fo != null;
        m_File = fo;
        m_After = after;
    }

    /**
     * Creates the panel view and notifies the view model
     *
     * @return the panel view.
     */
    public IPanelView showPanelView()
    {
        // The progress text and wait cursor are set before the try block, so the finally block
        // always restores them, including on early returns.
        IErrorHandler eh =
            Elixir.get(IErrorHandler.class);
        eh.setProgress("Loading");

        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.setWaitCursor();

        RepositoryExplorer re =
            Elixir.get(RepositoryExplorer.class);
        try {
            // An unknown file type gives null without reporting an error.
            FileType type = re.getFileType(m_File);
            if (type == null) {
                return null;
            }
            // A null view is returned as is. It is not added to the model, and m_After does not
            // run.
            IPanelView view = type.createView(m_File);
            IViewModel model = Elixir.get(IViewModel.class);
            if (view != null) {
                // The view is added before it is made current, and m_After runs only after the
                // view has become current.
                model.addView(view);
                model.setCurrentView(view);
                if (m_After != null) {
                    m_After.run();
                }
            }

            return view;
        } catch (Throwable t) {
            Elixir.error(Bundle.ARCH.getString("Error.PREPARING_VIEW"), t);
            return null;
        } finally {
            eh.setProgress(null);
            f.setArrowCursor();
        }
    }

    private final FileObject m_File;
    private final Runnable m_After;
}
