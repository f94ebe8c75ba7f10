package com.alvator.arch;

/**
 * Interface to the Console Manager.
 */
public interface IConsoleManager {

  /**
   * Show the console.
   */
  void show();

  /**
   * Hide the console.
   */
  void hide();

  /**
   * Check if the console is showing
   * @return <code>true</code> if the console is showing
   */
  boolean isShowing();
}
