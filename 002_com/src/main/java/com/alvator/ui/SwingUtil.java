package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SwingUtil
{
	/** Runs r on the event thread and waits for it; on the event thread it runs at once. */
	public static void invokeAndWait(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException ex)
		{
			m_Log.error("Error on the event thread", ex.getCause());
		}
	}

	/** Enables or disables the container and everything in it. */
	public static void setEnabled(Container c, boolean enabled)
	{
		c.setEnabled(enabled);
		for (Component child : c.getComponents())
		{
			if (child instanceof Container)
				setEnabled((Container) child, enabled);
			else
				child.setEnabled(enabled);
		}
	}

	/** Lets things be dropped on the component, copied or moved, through the listener. */
	public static void setupDropTarget(Component c, DropTargetListener l)
	{
		new DropTarget(c, DnDConstants.ACTION_COPY_OR_MOVE, l, true);
	}

	private static final Logger m_Log = Logger.getLogger(SwingUtil.class);
}
