package com.alvator.arch.worker;

import com.alvator.arch.Elixir;
import com.alvator.job.IAbortable;
import com.alvator.ui.SwingWorker;

/**
 * Abortable SwingWorker.
 */
public abstract class AbortableSwingWorker extends SwingWorker
{
    /**
     * @param name    Name of the SwingWorker.
     */
    public AbortableSwingWorker(String name)
    {
        m_Name = name;
        // May be null if no WorkerManager is registered. Then register and unregister only record
        // the abortable.
        m_WorkerManager =
            Elixir.get(WorkerManager.class);
    }

    /**
     * @return Name of this work.
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * {@inheritDoc}
     */
    public void finished()
    {
        // Always unregisters when the work ends, whether it completed or was interrupted.
        unregister();
    }

    /**
     * {@inheritDoc}
     */
    public void interrupt()
    {
        // The abortable is aborted before the thread is interrupted, so blocking work can stop
        // even if it ignores the interrupt.
        if (m_Abortable != null) {
            m_Abortable.abort();
        }

        super.interrupt();
    }

    /**
     * Only one abortable is kept. A later call replaces the earlier one, and the worker is added
     * to the manager only once until it is unregistered.
     */
    public void register(IAbortable a)
    {
        m_Abortable = a;
        if (m_WorkerManager != null && !m_Registered) {
            m_WorkerManager.register(this);
            m_Registered = true;
        }
    }

    public void unregister()
    {
        if (m_WorkerManager != null) {
            m_WorkerManager.unregister(this);
            m_Registered = false;
        }
    }

    private String m_Name;
    private IAbortable m_Abortable;
    private WorkerManager m_WorkerManager;
    private boolean m_Registered;
}
