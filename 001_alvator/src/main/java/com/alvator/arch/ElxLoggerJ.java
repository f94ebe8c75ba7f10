/*
 * Wraps a log4j Logger so that callers log through a fixed set of level methods. The two factories
 * look the logger up by class or by name, and each method passes its message, and its throwable
 * where given, straight to the wrapped logger.
 */
package com.alvator.arch;

import org.apache.log4j.Logger;

/**
 * The Java side's logger: a thin wrapper over a log4j Logger.
 */
public class ElxLoggerJ {

	private ElxLoggerJ(Logger log) {
		m_Logger = log;
	}

	public static ElxLoggerJ getLogger(Class<?> cls) {
		return new ElxLoggerJ(Logger.getLogger(cls));
	}

	public static ElxLoggerJ getLogger(String name) {
		return new ElxLoggerJ(Logger.getLogger(name));
	}

	public void debug(String msg) { m_Logger.debug(msg); }
	public void info(String msg) { m_Logger.info(msg); }
	public void warn(String msg) { m_Logger.warn(msg); }
	public void warn(String msg, Throwable t) { m_Logger.warn(msg, t); }
	public void error(String msg) { m_Logger.error(msg); }
	public void error(String msg, Throwable t) { m_Logger.error(msg, t); }

	private final Logger m_Logger;
}
