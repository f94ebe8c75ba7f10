package com.alvator.arch;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite <code>IDirtyState</code>.  This class maintains a list of
 * <code>IDirtyState</code> objects.  The composite object is dirty if any
 * of the <code>IDirtyState</code> objects are dirty.  This class
 * implement <code>IDirtyState.Listener</code> and registers itself
 * (and consumes events) on all added <code>IDirtyState</code>s.
 */
public class CompositeDirtyState implements IDirtyState, IDirtyState.Listener {

	/**
	 * Adds an <code>IDirtyState</code> to the list of dirty states.  The
	 * composite object registers itself and consumes changed events from
	 * all objects added via this method.
	 * @param state dirty state to add
	 */
	public void add(IDirtyState state) {
		// Null is ignored. The list keeps duplicates, so a state added twice appears twice.
		if (state != null) {
			m_DirtyStates.add(state);
			state.addDirtyListener(this);
		}
	}

	/**
	 * Removes an <code>IDirtyState</code> from the list of dirty states.
	 * @param state dirty state to remove
	 */
	public void remove(IDirtyState state) {
		if (state != null) {
			// ArrayList.remove drops only the first occurrence of a duplicated state.
			m_DirtyStates.remove(state);
			state.removeDirtyListener(this);
		}
	}
	
  /**
   * Returns <code>true</code> if any of the listed <code>IDirtyState</code>
   * objects are dirty.
   *
   * @return <code>true</code> if any of the objects are dirty otherwise
   * <code>false</code> is returned.
   */
  public boolean isDirty() {
		// A composite with no states is clean.
		for (IDirtyState state : m_DirtyStates) {
			if (state.isDirty()) {
				return true;
			}
		}

		return false;

  }

  /**
   * Sets the contained <code>IDirtyState</code> objects to the specified
   * state.  The listeners are notified when all objects have been updated.
   *
   * @param dirty <code>true</code> to make all objects dirty,
   * <code>false</code> to make them clean.
   */
  public void setDirty(boolean dirty) {
    // This flag suppresses the per-child events that each child's setDirty can trigger through
    // dirtyStateChanged. With three children, listeners get one event instead of three.
    m_UpdateInProgress = true;
    
    for (IDirtyState state : m_DirtyStates) {
      state.setDirty(dirty);
    }
    
    m_UpdateInProgress = false;
    // Fired even when the composite is empty or no child actually changed.
    fireDirtyStateChanged();
  }
  
  /**
   * Specifies a listener that will be notified when this dirty state is
   * changed.
   *
   * Note: we don't distinguish between changes to all dirty state or
   * none.
   *
   * @param l IDirtyState.Listener
   */
  public void addDirtyListener(IDirtyState.Listener l) {
    // The listener list is created lazily; fireDirtyStateChanged tolerates it still being null.
    if (m_DirtyListeners == null) {
      m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
    }
    
    m_DirtyListeners.add(l);
  }
  
  /**
   * Removes a previously added listener on this dirty state.
   * @param l IDirtyState.Listener
   */
  public void removeDirtyListener(IDirtyState.Listener l) {
    m_DirtyListeners.remove(l);
  }
  
  /**
   * Invoked to notify a change in the contained dirty state objects.  As
   * they are registered with this composite and listening for changes, when
   * any are dirtied this method will be invoked.
   * <p>
   * Note: this method results in only a single change event sent.
   * @param s IDirtyState
   */
  public void dirtyStateChanged(IDirtyState s) {
    // The event is passed on with this composite as its source, not the child s.
    fireDirtyStateChanged();
  }
  
  /**
   * Notifies change listeners.
   */
  protected void fireDirtyStateChanged() {
    // Nothing is sent during setDirty or before any listener has been added.
    if (! m_UpdateInProgress && (m_DirtyListeners != null)) {
      for (IDirtyState.Listener listener : m_DirtyListeners) {
        listener.dirtyStateChanged(this);
      }
    }
  }
  
  /** Suppresses change events while all contained states are being updated. */
  private boolean m_UpdateInProgress;
  
  /** A list of contained dirty states. */
  private List<IDirtyState> m_DirtyStates = new ArrayList<IDirtyState>();
  
  /* List of listeners. */
  private List<IDirtyState.Listener> m_DirtyListeners;
}
