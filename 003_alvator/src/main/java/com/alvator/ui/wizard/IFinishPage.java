package com.alvator.ui.wizard;

/**
 * Page variant with its own finish hook, called when the Finish button is pressed.
 */
public interface IFinishPage extends IWizardPage {
    /** this is called when the Finish button is pressed. */
    void doFinish();
}
