package com.alvator.ui;

import com.alvator.arch.IThrobber;

import org.apache.log4j.Logger;

/**
 * The InfiniteThrobber class manages the notification of an IThrobber that
 * there are no more 'throbber throbs'. A thread is used to deal with the
 * notification so the class will not interfere with a user's interface.
 *
 * @see com.alvator.arch.IThrobber
 */
public final class InfiniteThrobber extends Thread {

    private static final int THROB_INTERVAL = 500;

    private final IThrobber m_Throbber;

    /**
     * The count of outstanding throbs. It never drops below zero.
     */
    private int m_OngoingRequests;

    private static final Logger m_Log = Logger.getLogger(InfiniteThrobber.class);

    /**
     * Constructor. The InfiniteThrobber class manages the notification of an
     * IThrobber that there are no more 'throbber throbs'. A thread is used to
     * deal with the notification so the class will not interfere with a user's
     * interface.
     *
     * @see com.alvator.arch.IThrobber
     *
     * @param throbber IThrobber object to be managed by this InfiniteThrobber
     */
    public InfiniteThrobber(IThrobber throbber) {
        m_Throbber = throbber;
        // As a daemon thread, this infinite loop does not keep the JVM alive.
        setDaemon(true);
        // The thread starts inside the constructor, so run() may see this object before
        // construction completes.
        start();
    }

    /**
     * Add a new 'throbber throb'.
     */
    public synchronized void addThrob() {
        m_OngoingRequests++;
        // Only the 0-to-1 transition wakes the waiting thread, which waits only when the count is
        // zero.
        if (m_OngoingRequests == 1) {
            notify();
        }
    }

    /**
     * Remove one 'throbber throb'.
     */
    public synchronized void removeThrob() {
        if (m_OngoingRequests > 0) {
            m_OngoingRequests--;
        }
    }

    public void run() {
        while (true) {
            try {
                int iValue = getValue();
                if (iValue == 0) {
                    // The count is rechecked under the lock addThrob notifies with, so an addThrob
                    // made after getValue() is not lost.
                    synchronized (this) {
                        m_Throbber.resetThrobber();
                        if (m_OngoingRequests == 0) {
                            wait();
                        }
                    }
                    iValue = getValue();
                }
                if (iValue > 0) {
                    m_Throbber.updateThrobber();
                    // While requests remain, the throbber updates once every THROB_INTERVAL
                    // milliseconds.
                    sleep(THROB_INTERVAL);
                }
            } catch (InterruptedException e) {
                // Interruption is the only way out of the loop and ends the thread.
                break;
            }
        }
        m_Log.warn("Infinite Throbber interrupted");
    }

    private synchronized int getValue() {
        return m_OngoingRequests;
    }
}
