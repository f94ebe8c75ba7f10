/*
 * Loads classes by name through the current thread's context class loader, returning null instead
 * of throwing on any failure.
 */
package com.alvator.util;

import com.alvator.arch.ElxLoggerJ;

public class ClassUtil {

	// CLASS METHODS ===========================================================

	public static Class<?> getClassSilent(String clsName) {
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// Passing true runs the class's static initializers, so an error thrown there also
			// ends in the catch.
			return Class.forName(clsName, true, cl);
		}
		catch (Throwable t) {
			return null;
		}
	}

	public static Class<?> getClass(String clsName) {
		try {
			// Use the class loader associated with this thread
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			return Class.forName(clsName, true, cl);
		}
		catch (Throwable t) {
			// Unlike getClassSilent, a failure here is logged at debug level before returning
			// null.
			m_Log.debug("getClass failed for " + clsName + ": " + t);
			return null;
		}
	}
	
	public static Object newInstance(String clsName) {
		try {
			// Use the class loader associated with this thread
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Class<?> cls = Class.forName(clsName, true, cl);
			// Needs an accessible no-argument constructor; any exception it throws also yields
			// null.
			return cls.newInstance();
		}
		catch (Throwable t) {
			return null;
		}
	}

	// PRIVATE CLASS DATA ======================================================
	
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ClassUtil.class);
}
