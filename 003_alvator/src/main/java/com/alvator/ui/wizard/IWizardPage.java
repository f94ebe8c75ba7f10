package com.alvator.ui.wizard;

/**
 * Page that knows its neighbours by name and its owning wizard.
 */
public interface IWizardPage extends IDialogPage {
    /**
     * If the current page is contingent on a followup page we assume the followup page models the
     * condition correctly if next is pressed.
     */
    boolean canFlipToNextPage();

    /**
     * Returns the page name associated with this WizardPages.
     *
     * @return String
     */
    String getName();

    /**
     * Returns the next page from the Wizard.
     *
     * @return WizardPage.
     */
    IWizardPage getNextPage();

    /**
     * getPreviousPage returns the page that was shown before this page.
     *
     * @return WizardPage
     */
    IWizardPage getPreviousPage();

    /**
     * Set by the wizard or page holder before the page is shown; page methods may depend on it.
     */
    IWizard getWizard();

    /**
     * Returns whether this page is complete or not.
     *
     * @return boolean
     */
    boolean isPageComplete();

    /**
     * setPreviousPage is used to set the previous page as this page is flipped to.
     *
     * @param previousPage WizardPage
     */
    void setPreviousPage(IWizardPage previousPage);

    /**
     * @param wizard The wizard to set
     */
    void setWizard(IWizard wizard);
}
