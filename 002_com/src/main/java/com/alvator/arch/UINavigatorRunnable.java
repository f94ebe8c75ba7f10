/*
 * Defers a reflective method call, with a fixed receiver and arguments, until run, and logs
 * anything thrown instead of letting it propagate.
 */
package com.alvator.arch;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class UINavigatorRunnable
    implements Runnable
{
    //
    //  Constructors
    //

    public UINavigatorRunnable(Object receiver, Method method, Object[] args)
    {
        m_Receiver = receiver;
        m_Method = method;
        m_Args = args;
    }

    //
    //  Overridden methods for Runnable
    //

    public void run()
    {
        try
        {
            // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException
            // and are caught here along with everything else.
            m_Method.invoke(m_Receiver, m_Args);
        }
        catch (Throwable ex)
        {
            m_Log.error("Error caught by UINavigatorRunnable: " + ex, ex);
        }
    }

    //
    //  Instance Data
    //

    private Object m_Receiver;
    private Method m_Method;
    private Object[] m_Args;

    private static final Logger m_Log = Logger.getLogger(UINavigatorRunnable.class);
}
