package com.alvator.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * A proxy that wraps each method with the AccessController.doPrivileged()
 * call. The <code>equals</code> and <code>hashCode</code> methods are
 * invoked directly on the target.
 */
public class PrivilegedProxy<T> implements InvocationHandler {
    
	private T m_Target;

	/**
	 * Wrap <code>target</code> in a new {@link Proxy} that applies
	 * the <code>AccessController.doPrivileged()</code> method call
	 * for each method call on the <code>target</code>.
	 */
	public static <T> T newInstance(Class<T> cls, T target) {
		// The proxy is defined in the thread context class loader, so cls must be visible from
		// that loader.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		Object obj = Proxy.newProxyInstance(cl, new Class<?>[] {cls}, new PrivilegedProxy<T>(target));
		return cls.cast(obj);
	}

	/**
	 * Constructs a new instance wrapping the given target.
	 */
	public PrivilegedProxy(T t) {
		m_Target = t;
	}

	/**
	 * @see InvocationHandler#invoke(Object proxy, Method method, Object [] args)
	 */
	@SuppressWarnings("unchecked")
	public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
	    // Matched by name only, so any overload called equals or hashCode also skips the
	    // privileged block; these calls go straight to the target.
	    if (method.getName().equals("equals")) {
            return method.invoke(m_Target, args);
        }
        if (method.getName().equals("hashCode")) {
            return method.invoke(m_Target, args);
        }
        // Every other method runs inside doPrivileged, so the target's permissions rather than the
        // caller's decide access checks.
        return AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
                try {
                    return method.invoke(m_Target, args);
                }
                catch (Throwable ex) {
                    // Checked exceptions from the target, including the InvocationTargetException
                    // wrapper, come back as RuntimeException, so callers cannot catch the original
                    // type directly.
                    throw new RuntimeException("Error invoking " + method.getName() + ": " + ex, ex);
                }
            }
        });
    }

}
