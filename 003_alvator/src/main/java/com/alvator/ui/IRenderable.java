/*
 * Supplies a name and an icon for displaying an item.
 */
package com.alvator.ui;

import javax.swing.Icon;

public abstract interface IRenderable
{
  public abstract String getName();
  
  public abstract Icon getIcon();
}
