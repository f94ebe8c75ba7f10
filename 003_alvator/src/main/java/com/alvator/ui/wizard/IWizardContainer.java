package com.alvator.ui.wizard;

/**
 * Implemented by the dialog hosting a wizard; pages and watchers call back into it when their
 * state changes.
 */
public interface IWizardContainer {
    // returns the current wizard page
    IWizardPage getCurrentPage();

    /**
     * Replaces the current page and refreshes the buttons, message bar and title.
     */
    void showPage(IWizardPage page);

    // should be invoked when the state of the buttons must be recalculated
    void updateButtons();

    // should be invoked when the title bar of the container needs to be recalculated.
    void updateTitleBar();

    /**
     * Re-reads title, icon, message and error from the current page.
     */
    void updateMessage();

    /**
     * Runs the wizard's finish when Finish is enabled.
     */
    void finish();
}
