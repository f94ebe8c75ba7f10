/*
 * Wraps a target behind a dynamic proxy for one interface, built with the current thread's context
 * class loader. Calls made on the event thread run at once and return the target's result. Calls
 * from other threads are queued with invokeLater and return null immediately, so callers there get
 * no result, and errors are only logged.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

/**
 * A proxy object that runs method invocations on the Swing event thread,
 * queuing the call when it is made from another thread.
 */
public class SwingEventThreadProxy<T> implements InvocationHandler
{
	public static <T> T newInstance(Class<T> cls, T target)
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		Object obj = Proxy.newProxyInstance(cl, new Class<?>[] { cls }, new SwingEventThreadProxy<T>(target));

		return cls.cast(obj);
	}

	public SwingEventThreadProxy(T t)
	{
		m_T = t;
	}

	public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
	{
		// equals is answered by proxy identity and hashCode by the target, on any thread.
		if(method.getName().equals("equals"))
			return proxy == args[0];

		if(method.getName().equals("hashCode"))
			return method.invoke(m_T, args);

		if(SwingUtilities.isEventDispatchThread())
			return method.invoke(m_T, args);

		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				try
				{
					method.invoke(m_T, args);
				}
				catch(Throwable ex)
				{
					m_Log.warn("Error in proxy invoke: " + ex);
				}
			}
		});

		return null;
	}

	private T m_T;

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(SwingEventThreadProxy.class);
}
