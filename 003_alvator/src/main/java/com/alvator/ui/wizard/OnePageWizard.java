package com.alvator.ui.wizard;

/**
 * OnePageWizard is a subclass of Wizard which has one WizardPage called Page. The performFinish() and
 * performCancel() methods are forwarded to methods on Page.
 */
public class OnePageWizard extends Wizard {

    /**
     * Page that also decides whether finish and cancel may proceed.
     */
    public interface Page extends IWizardPage {
        boolean performCancel();

        boolean performFinish();
    }

    protected Page m_Page;

    private boolean m_IsStandardSize = true;

    /**
     * Wires the page to this wizard and makes it the only, and so starting, page.
     */
    public OnePageWizard(String title, Page page) {
        super(title);
        m_Page = page;
        m_Page.setWizard(this);
        m_Pages.add(m_Page);
    }

    public void setStandardSize(boolean flag) {
        m_IsStandardSize = flag;
    }

    /** @see Wizard#canFinish() */
    @Override
    public boolean canFinish() {
        return super.canFinish();
    }

    /** @see com.alvator.ui.wizard.Wizard#performFinish() */
    @Override
    public boolean performFinish() {
        // The page can veto finishing; the base implementation then marks the wizard finished.
        if (m_Page.performFinish()) {
            return super.performFinish();
        } else return false;
    }

    /** @see Wizard#performCancel() */
    @Override
    public boolean performCancel() {
        // The page can veto cancelling, which keeps the dialog open.
        if (m_Page.performCancel()) {
            return super.performCancel();
        } else return false;
    }

    /** @see Wizard#needsPreviousAndNextButtons() */
    @Override
    public boolean needsPreviousAndNextButtons() {
        // A single page has nothing to navigate to, so the dialog builds only Finish and Cancel.
        return false;
    }

    /** @see IWizard#isStandardSize() */
    @Override
    public boolean isStandardSize() {
        return m_IsStandardSize;
    }
}
