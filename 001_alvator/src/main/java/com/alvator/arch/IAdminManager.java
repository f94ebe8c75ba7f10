package com.alvator.arch;

/**
 * Interface to the Admin Manager.
 */
public interface IAdminManager {

  /**
   * Show the Admin Manager.
   */
  void show();
}
