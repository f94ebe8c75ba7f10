package com.alvator.arch;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A utility for preheating the internal class cache.
 *<p/>
 * Classes can priority preloaded by calling @link{load(String)}.
 */
public final class Preloader extends Thread {
    /**
     * Preload the given class name if not already loaded. Currently the class name must be the fully
     * qualified class name, specifying the class loader is not supported.
     * 
     * @param clsName Fully qualified class name.
     */
    public static void load(String clsName) {
        // Non-blocking; the unbounded queue always accepts, and the name is loaded later on the
        // preloader thread.
        SINGLETON.m_Queue.offer(clsName);
    }

    /**
     * Low-priority daemon thread so preloading never competes with the UI or keeps the JVM alive.
     */
    private Preloader() {
        super("Preloader");
        setPriority(MIN_PRIORITY);
        setDaemon(true);

        start();
    }

    @Override
    public void run() {

        ClassLoader cl = getContextClassLoader();
        for (;;) {
            try {
                String clsName = m_Queue.take();
                try {
                    // Initialising the class as well as loading it warms static state; any failure
                    // is only logged so the loop keeps going.
                    Class.forName(clsName, true, cl);
                    m_Log.debug("preload complete: " + clsName);
                } catch (Throwable ex) {
                    m_Log.warn("Can't preload " + clsName + ": " + ex, ex);
                }
            } catch (InterruptedException ex) {
                m_Log.warn("Preloader thread interrupted");
                return;
            }
        }
    }

    private BlockingQueue<String> m_Queue = new LinkedBlockingQueue<String>();
    /**
     * Declared after m_Log's use site but m_Log is initialised after SINGLETON starts its thread;
     * the queue is an instance field so it exists before start().
     */
    private static final Preloader SINGLETON = new Preloader();
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(Preloader.class);
}
