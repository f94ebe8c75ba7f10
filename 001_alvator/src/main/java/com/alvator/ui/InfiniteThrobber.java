/*
 * Runs a daemon thread that animates an IThrobber while a count of ongoing requests is above zero,
 * and resets it and sleeps when the count reaches zero. Callers pair addThrob with removeThrob;
 * the counter is guarded by the object's monitor, which both the thread and the callers share.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IThrobber;

public final class InfiniteThrobber extends Thread
{
    private static final int THROB_INTERVAL = 500;
    private final IThrobber m_Throbber;
    private int m_OngoingRequests;

    public InfiniteThrobber(IThrobber t)
    {
        m_Throbber = t;

        setDaemon(true);
        // The thread starts at construction, so the throbber is reset straight away and the thread
        // then waits for the first request.
        start();
    }

    public synchronized void addThrob()
    {
        m_OngoingRequests++;

        // Only the 0-to-1 step needs to wake the thread, because at any higher count it is already
        // looping.
        if (m_OngoingRequests == 1) {
            notify();
        }
    }

    public synchronized void removeThrob()
    {
        // Unmatched removals are ignored, so the count never goes below zero.
        if (m_OngoingRequests > 0) {
            m_OngoingRequests--;
        }
    }

    public void run() 
    {
        try {

            while (true) {

                int currentValue = getValue();

                if (currentValue == 0) {
                    synchronized (this) {
                        m_Throbber.resetThrobber();
                        // The count is checked again under the lock, so an addThrob arriving after
                        // getValue returned 0 is not missed before wait.
                        if (m_OngoingRequests == 0) {
                            wait();
                        }
                    }
                    currentValue = getValue();
                }

                if (currentValue > 0) {
                    m_Throbber.updateThrobber();
                    // At a count above zero the throbber advances once per 500 ms.
                    sleep(THROB_INTERVAL);
                }
            }
        }
        catch(InterruptedException ex) {
            // An interrupt ends the thread for good.
            m_Log.warn("Infinite Throbber interrupted");
        }
    }    

    private synchronized int getValue() 
    {
        return m_OngoingRequests;
    }
    
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(InfiniteThrobber.class);
}
