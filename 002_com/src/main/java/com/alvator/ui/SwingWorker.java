package com.alvator.ui;

import javax.swing.SwingUtilities;

/**
 * Work done on its own thread: construct() runs there, then finished() on the event thread.
 */
public abstract class SwingWorker
{
	/** The work, off the event thread. */
	public abstract Object construct();

	/** Called on the event thread once construct() has returned. */
	public void finished()
	{
	}

	public void start()
	{
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					construct();
				}
				finally
				{
					synchronized (SwingWorker.this)
					{
						m_Thread = null;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							finished();
						}
					});
				}
			}
		});
		synchronized (this)
		{
			m_Thread = t;
		}
		t.start();
	}

	/** Interrupts the worker thread if it is still running. */
	public synchronized void interrupt()
	{
		if (m_Thread != null)
			m_Thread.interrupt();
	}

	private Thread m_Thread;
}
