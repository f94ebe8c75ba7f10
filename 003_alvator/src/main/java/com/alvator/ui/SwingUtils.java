/*
 * Recursively sets the enabled state of a component and all of its descendants. Plain JLabels and
 * any component in the caller's exception set are always kept enabled.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

public class SwingUtils {

   public static void setComponentEnabled(Component component, boolean enabled) {

      setComponentEnabled(component, enabled, new HashSet<Component>());

   }

   /**
    * The flag is applied to the component first and then to every child of any Container, at all
    * depths. An exception stays enabled, but its children still receive the flag unless they are
    * listed too. For example, disabling a panel with {okButton} as the exception set disables
    * everything except okButton and the labels.
    */
   public static void setComponentEnabled(Component component, boolean enabled, Set<Component> exceptions) {

      if (shouldAlwaysBeEnabled(component, exceptions)) {
         component.setEnabled(true);
      } else {
         component.setEnabled(enabled);
      }

      if (component instanceof Container) {
         Container container = (Container) component;
         Component[] comps = container.getComponents();
         for (Component comp : comps) {
            setComponentEnabled(comp, enabled, exceptions);
         }
      }

   }

   /**
    * Keeps JLabels enabled so their text is not greyed. ItemSelectionButton is excluded from this
    * rule and follows the flag like other components.
    */
   private static boolean shouldAlwaysBeEnabled(Component component, Set<Component> exceptions) {

      if (component instanceof JLabel) {
         if (!(component instanceof ItemSelectionButton)) {
            return true;
         }
      }

      if (exceptions.contains(component)) {
         return true;
      }

      return false;

   }

}
