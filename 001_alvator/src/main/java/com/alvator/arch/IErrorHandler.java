package com.alvator.arch;

/**
 * Receives the program's error, warning, information and progress messages.
 */
public interface IErrorHandler {

	public void error(String msg);

	public void userError(String msg);

	public void warn(String msg);

	public void info(String msg);

	public void error(String msg, Throwable t);

	public void setProgress(String msg);
}
