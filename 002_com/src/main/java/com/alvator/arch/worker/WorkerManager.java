/*
 * Holds registered workers in a list that allows duplicates; getWorkers returns a read-only view
 * that still reflects later register and unregister calls.
 */
package com.alvator.arch.worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps track of the running workers
 */
public class WorkerManager
{
    public void register(AbortableSwingWorker w)
    {
        m_Workers.add(w);
    }

    public void unregister(AbortableSwingWorker w)
    {
        m_Workers.remove(w);
    }

    public List<AbortableSwingWorker> getWorkers()
    {
        return Collections.unmodifiableList(m_Workers);
    }

    private List<AbortableSwingWorker> m_Workers =
        new ArrayList<AbortableSwingWorker>();
}
