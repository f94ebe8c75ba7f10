package com.alvator.repository;

/**
 * Feedback for a paste: progress, cancel and the overwrite question.
 */
public interface INotifier {

	public void beep();

	public void setTotalCount(int total);

	/** Reports progress; false means the user cancelled. */
	public boolean message(int count, String s);

	public boolean isOverwriteOk();

	public void close();
}
