/*
 * Wizard that can also be asked to select a property by name.
 */
package com.alvator.ui.wizard;

public interface ISelectablePropertyWizard extends IWizard {
    void selectProperty(String name);
}
