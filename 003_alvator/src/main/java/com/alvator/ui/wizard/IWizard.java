package com.alvator.ui.wizard;

import com.alvator.arch.IUINavigator;

/**
 * Model behind a wizard dialog: it owns the pages, decides navigation and enablement, and performs
 * finish and cancel.
 */
public interface IWizard extends IUINavigator {
    /**
     * Checked each time buttons are updated to enable Finish.
     */
    boolean canFinish();

    void dispose();

    /**
     * getContainer returns the WizardContainer associated with this wizard.
     *
     * @return WizardContainer
     */
    IWizardContainer getContainer();

    /**
     * Navigation is delegated here so that a wizard can override a page's own choice of the next
     * page.
     */
    IWizardPage getNextPage(IWizardPage page);

    /**
     * getPage returns the page with the given name.
     *
     * @param pageName String
     * @return WizardPage
     */
    IWizardPage getPage(String pageName);

    /**
     * getPageCount returns the number of pages associated with this wizard.
     *
     * @return int
     */
    int getPageCount();

    /**
     * getPages returns a list of all pages associated with this Wizard.
     *
     * @return WizardPage[]
     */
    IWizardPage[] getPages();

    /**
     * Used to go back; a null result disables Previous.
     */
    IWizardPage getPreviousPage(IWizardPage page);

    /**
     * getStartingPage returns the first page to be displayed.
     *
     * @return WizardPage
     */
    IWizardPage getStartingPage();

    /**
     * If the current page is contingent on a followup page we assume the followup page models the
     * condition correctly if next is pressed.
     *
     * @param page the current page
     * @return boolean
     */
    boolean canFlipToNextPage(IWizardPage page);

    /**
     * getWindowTitle returns the title of the window.
     *
     * @return String
     */
    String getWindowTitle();

    /**
     * isHelpAvailable returns true if the wizard provides help pages for its pages.
     *
     * @return boolean
     */
    boolean isHelpAvailable();

    /**
     * This is used by wizard dialogs to know if the next and previous buttons should be shown.
     *
     * @return returns true if the next and previous buttons are needed.
     */
    boolean needsPreviousAndNextButtons();

    /**
     * A wizard dialog may choose to display a progress monitor if needed. This boolean is set by
     * the wizard to indicate that it requires a progress monitor.
     *
     * @return returns true if the dialog needs to get a cancellable progress monitor.
     */
    boolean needsProgressMonitor();

    /**
     * performCancel is executed when a cancel is caused by clicking the cancel button.
     *
     * @return boolean
     */
    boolean performCancel();

    /**
     * performFinish is executed when finish is called. You should get the values associated with the
     * wizard and perform the necessary action.
     */
    boolean performFinish();

    /**
     * setContainer sets the WizardContainer associated with this wizard.
     *
     * @param container WizardContainer
     */
    void setContainer(IWizardContainer container);

    /**
     * isStandardSize returns true if the Wizard is the standard width and height.
     *
     * @return boolean
     */
    boolean isStandardSize();

    /**
     * isFinished returns true if the "finish" button was pressed to finish the wizard (not true if
     * the user cancelled)
     *
     * @return boolean
     */
    boolean isFinished();

    /**
     * While read only, the default wizard refuses to finish and its pages disable their fields.
     */
    boolean isReadOnly();

    void setReadOnly(boolean readOnly);
}
