package com.alvator.arch;

/**
 * Interface for objects which may effect data which is to be saved by the designer.  Objects which implement this interface are allowed to fire their own dialogs if problems are noted, particularly during file saving.
 */
public interface IPreSaver {

  /**
   * Interface for objects which may be allowed to prevent saving if problems are detected.
   * @return <code>true</code> if saving should be allowed to continue, <code>false</code> otherwise.
   */
  boolean preSaveAnyChanges();
}
