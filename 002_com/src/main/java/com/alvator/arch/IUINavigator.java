package com.alvator.arch;

/**
 * Support for navigating the user interface.
 * Interface for panel views and components within panel views
 * to help them use {@link UINavigatorPath}.
 */

public interface IUINavigator
{

  /**
   * Display the thing identified by the navigation path.
   */

  void showUINavigator(UINavigatorPath path);

}
