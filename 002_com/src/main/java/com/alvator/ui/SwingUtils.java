package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * General Swing utilities.
 * 
 *
 */
public class SwingUtils {
  
  /**
   * Enables Nimbus look-and-feel for anything launched after this point, but only if a look-and-feel is not already set.
   */
  public static void enableNimbus() {
    
    // A look and feel set on the command line through swing.defaultlaf is left alone.
    if (System.getProperty("swing.defaultlaf") == null) {
      
      UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
      for (UIManager.LookAndFeelInfo laf : info) {
        
        if ("Nimbus".equals(laf.getName())) {
          
          try {
            
            UIManager.setLookAndFeel(laf.getClassName());
            break;
            
          } catch (Throwable t) {
            
            System.out.println("Unable to set Nimbus look and feel: " + t);
            // After a failure the loop stops rather than trying a second entry with the same name.
            break;
          }
  
        }
        
      }
      
    }
    
  }
  
  /**
   * Enables/disables this {@link Component} and any child {@link Component}s. {@link JLabel}s other than
   * {@link ItemSelectionButton}s are always enabled.
   * 
   * @param c       The component to enable/disable.
   * @param enabled True to enable the component.
   */
  public static void setComponentEnabled(Component c, boolean enabled) {
    
    // Even with an empty set, plain labels stay enabled.
    setComponentEnabled(c, enabled, new HashSet<Component>());
    
  }
  
  /**
   * Enables/disables this {@link Component} and any child {@link Component}s.  Elements of the Set are always enabled,
   * at top-level and in all sub-components.
   * 
   * @param c       The component to enable/disable.
   * @param enabled True to enable the component.
   * @param alwaysEnabled The components to always enable.
   */
  public static void setComponentEnabled(Component c, boolean enabled, Set<Component> alwaysEnabled) {
    
    // Labels and listed components stay enabled
    if (shouldAlwaysBeEnabled(c, alwaysEnabled)) {
      // A listed container stays enabled, but its children still follow the enabled flag unless
      // they are listed or are labels.
      c.setEnabled(true);
    } else {
      // Otherwise, enable state normal
      c.setEnabled(enabled);
    }
    
    // Apply to all children as well
    if (c instanceof Container) {
      
      Component[] children = ((Container) c).getComponents();
      for (Component child : children) {
        setComponentEnabled(child, enabled, alwaysEnabled);
      }
      
    }
  }
  
  /**
   * Checks if the {@link Component} is meant to be always enabled (i.e., {@link JLabel}).
   * 
   * @param c           The component to check.
   * @param alwaysEnabled The set of components to always be enabled.
   * @return True if the Component should be enabled, or remain enabled, regardless of current state of other components.
   */
  private static boolean shouldAlwaysBeEnabled(Component c, Set<Component> alwaysEnabled) {
    
    // ItemSelectionButton extends JLabel here, so it is excluded to let it be disabled like a
    // control.
    if (c instanceof JLabel && !(c instanceof ItemSelectionButton)) {
      return true;
    }
    if (alwaysEnabled.contains(c)) {
      return true;
    }
    
    return false;
    
  }

}
