package com.alvator.arch;

/**
 * Something with unsaved changes, telling its listeners when that changes.
 */
public interface IDirtyState {

	public boolean isDirty();

	public void setDirty(boolean dirty);

	public void addDirtyListener(Listener l);

	public void removeDirtyListener(Listener l);

	public interface Listener {
		public void dirtyStateChanged(IDirtyState state);
	}
}
