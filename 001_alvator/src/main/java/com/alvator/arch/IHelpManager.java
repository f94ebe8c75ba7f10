package com.alvator.arch;

/**
 * Interface to the Help Manager.
 */
public interface IHelpManager {

  /**
   * Reports whether help can be shown; callers can test it before show.
   */
  boolean isHelpAvailable();

  /**
   * Show the Help Manager.
   */
  void show();

  /**
   * Hide the Help Manager.
   */
  void hide();

  /**
   * Check if the help window is showing
   * @return <code>true</code> if the help window is showing
   */
  boolean isShowing();
}
