package com.alvator.arch;

/**
 * Interface to specify that an object holds state.
 * <P>
 * Implementers of this interface are allowed to manage their own state, saving
 * and persisting data to the repository as necessary.
 */
public interface IStateHolder {

  /**
   * Tells the implementer to persist any outstanding state.  The implementer
   * should manage this state internally.  Whether it fires state change events
   * and/or notifies the user is up to the implementer and interested parties.
   */
  void saveAnyChanges();
}
