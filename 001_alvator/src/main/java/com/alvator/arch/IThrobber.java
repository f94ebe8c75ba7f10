package com.alvator.arch;

/**
 * Interface used by the "throbber" of the Designer.
 */
public interface IThrobber {

  /** The minimum interval between throbber updates in milliseconds. */
  long MINIMUM_THROB_INTERVAL = 400L;

  /**
   * Called to update the throbber.
   */
  void updateThrobber();

  /**
   * Resets the throbber.
   */
  void resetThrobber();

  /**
   * Starts an infinite throb.
   */
  void startInfiniteThrob();

  /**
   * Stops an infinite throb.
   */
  void stopInfiniteThrob();
}
