/*
 * A callback that receives the changed property's Name and the holders the table currently shows.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Name;
import com.alvator.property.PropertyHolder;

import java.util.List;

public interface PropertyTableListener {
  public void propertyChanged(Name name, List<? extends PropertyHolder> propertyHolders);
}
