/*
 * Opens a panel view for a repository file. It looks up the file's FileType, asks that type to
 * create a view, adds the view to the application's view model as the current view, and then runs
 * an optional follow-up Runnable. Progress text and the wait cursor are set while this runs, and
 * the finally block resets both whatever the outcome.
 */
package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IFileTypeManager;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import scala.Option;

public class
CreatePanelView
{

    public
    CreatePanelView(final FileObject fo)
    {
        this(fo, null);
    }

    public
    CreatePanelView(
        final FileObject fo,
        final Runnable after)
    {
        // The assert runs only when assertions are enabled. Otherwise a null file fails later, and
        // that failure is handled in showPanelView's catch.
        assert fo != null;
        m_File = fo;
        m_After = after;
    }

    public IPanelView
    showPanelView()
    {
        final IErrorHandler eh = Elixir.get(IErrorHandler.class);
        eh.setProgress("Loading");
        final ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.setWaitCursor();
        final IFileTypeManager re = Elixir.get(IFileTypeManager.class);
        try
        {
            final Option<FileType> found = re.getFileType(m_File);
            // The Scala Option is unwrapped to a nullable value. With no matching type the method
            // returns null, and finally still resets the progress text and the cursor.
            final FileType type = found.isDefined() ? found.get() : null;
            if (type == null)
            {
                return null;
            }

            final IPanelView view = type.createView(m_File);
            final IViewModel model = Elixir.get(IViewModel.class);
            // A null view is returned as is, without being added to the model and without running
            // the follow-up.
            if (view != null)
            {
                model.addView(view);
                model.setCurrentView(view);
                if (m_After != null)
                {
                    // The follow-up runs only after the view has become current. If it throws, the
                    // catch below returns null even though the view was already added.
                    m_After.run();
                }
            }
            return view;
        }
        catch (final Throwable t)
        {
            // Any Throwable is reported through Elixir.error with a localized message, and null is
            // returned.
            Elixir.error(Bundle.ARCH.getString("Error.PREPARING_VIEW"), t);
            return null;
        }
        finally
        {
            eh.setProgress(null);
            f.setArrowCursor();
        }

    }


    private final FileObject m_File;
    private final Runnable m_After;
}

/* end of CreatePanelView.java */
