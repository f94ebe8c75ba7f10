/*
 * Contract for a panel object that exposes its Swing component and a selected flag.
 */
package com.alvator.ui;

import javax.swing.JComponent;

public abstract interface IPanel
{
  public abstract JComponent getComponent();
  
  public abstract void setSelected(boolean selected);
  
  public abstract boolean isSelected();
}
