package com.alvator.ui.wizard;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.i18n.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard is the default implementation of a Wizard. It has some default capabilities like
 * maintaining the pages and different states for the wizard. Some of the capabilities can be
 * configured to make the wizard display differently.
 *
 * <p>Wizard understands the IUINavigator interface: a path element in square brackets presses the
 * corresponding dialog button, any other element shows the page with that name.
 */
public class Wizard implements IWizard {
    protected IWizardContainer m_Container;
    protected final List<IWizardPage> m_Pages = new ArrayList<IWizardPage>();
    protected String m_WindowTitle;
    private boolean m_ReadOnly;
    protected boolean m_Finished;

    public Wizard() {
    }

    public Wizard(String title) {
        m_WindowTitle = title;
    }

    /**
     * Consumes one path element per call. For example, "[Next]" presses Next, while "pageB" shows
     * pageB and passes the rest of the path to that page if it is navigable. Elements are ignored
     * unless the container is a WizardDialog.
     */
    public void showUINavigator(UINavigatorPath path) {
        IWizardContainer container = getContainer();
        if (path.hasNext() && container instanceof WizardDialog) {
            String pageName = path.next();
            // Bracketed names never match a page; an unrecognised bracketed word does nothing.
            if (pageName.startsWith("[")) {
                WizardDialog dialog = (WizardDialog) container;
                if ("[Previous]".equals(pageName)) {
                    dialog.previous();
                }
                if ("[Next]".equals(pageName)) {
                    dialog.next();
                }
                if ("[Finish]".equals(pageName)) {
                    dialog.finish();
                }
                if ("[Cancel]".equals(pageName)) {
                    dialog.cancel();
                }
            } else {
                // Unknown page names are ignored silently.
                IWizardPage page = getPage(pageName);
                if (page != null) {
                    container.showPage(page);
                    if (page instanceof IUINavigator) {
                        ((IUINavigator) page).showUINavigator(path);
                    }
                }
            }
        }
    }

    /**
     * If the wizard is not read only then the wizard can be finished if all it's pages are
     * complete.
     *
     * @see IWizard#canFinish()
     */
    public boolean canFinish() {
        // Read only wins over page completeness; with no pages the wizard is finishable.
        if (isReadOnly()) return false;
        for (IWizardPage page : m_Pages) {
            if (!page.isPageComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * dispose disposes all wizard pages
     *
     * @see IWizard#dispose()
     */
    public void dispose() {
        for (IWizardPage page : m_Pages) page.dispose();
    }

    /**
     * Returns WizardContainer.
     *
     * @return WizardContainer
     */
    public IWizardContainer getContainer() {
        return m_Container;
    }

    /**
     * If the current page is contingent on a followup page we assume the followup page models the
     * condition correctly if next is pressed.
     *
     * @see IWizard#canFlipToNextPage(IWizardPage)
     */
    public boolean canFlipToNextPage(IWizardPage page) {
        return page.canFlipToNextPage();
    }

    /**
     * Returns the next page from the Wizard
     *
     * @see IWizard#getNextPage(IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage page) {
        return page.getNextPage();
    }

    /**
     * Returns true if there is a wizard page with the corresponding name.
     *
     * @param pageName a String which specifies a page name
     * @return boolean
     */
    public boolean hasPage(String pageName) {
        // A null name never matches, even a page whose name is null.
        if (pageName == null) return false;
        for (IWizardPage page : m_Pages) {
            if (pageName.equals(page.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the WizardPage associated with the name. Returns null if it is not found or the name
     * is null.
     *
     * @see IWizard#getPage(String)
     */
    public IWizardPage getPage(String pageName) {
        if (pageName == null) return null;

        for (IWizardPage page : m_Pages) {
            if (pageName.equals(page.getName())) {
                return page;
            }
        }

        return null;
    }

    /**
     * Returns the number of WizardPages contained in this Wizard.
     *
     * @see IWizard#getPageCount()
     */
    public int getPageCount() {
        return m_Pages.size();
    }

    /**
     * Returns WizardPages.
     *
     * @return WizardPages
     */
    public IWizardPage[] getPages() {
        // Returns a copy, so callers cannot change the page list.
        IWizardPage pages[] = new IWizardPage[m_Pages.size()];
        m_Pages.toArray(pages);
        return pages;
    }

    /**
     * getPreviousPage returns the page that was shown before this page.
     *
     * @see IWizard#getPreviousPage(IWizardPage)
     */
    public IWizardPage getPreviousPage(IWizardPage page) {
        return page.getPreviousPage();
    }

    /**
     * @see IWizard#getStartingPage()
     */
    public IWizardPage getStartingPage() {
        // Throws when no pages were added; the dialog calls this in its constructor.
        return m_Pages.get(0);
    }

    /**
     * Returns the window title. If isReadOnly is true then additional text is appended indicating
     * this is a read only wizard otherwise the windowTitle is returned.
     *
     * @see IWizard#getWindowTitle()
     */
    public String getWindowTitle() {
        if (isReadOnly()) {
            // For example, "Setup" becomes "Setup (" + the localised read-only text + ")".
            return m_WindowTitle + " (" + Bundle.ARCH.getString("Wizard.READ_ONLY") + ")";
        } else return m_WindowTitle;
    }

    /**
     * Sets the window title.
     *
     * @param windowTitle Java.lang.String
     * @see #getWindowTitle()
     */
    public void setWindowTitle(String windowTitle) {
        m_WindowTitle = windowTitle;
    }

    /** @see IWizard#isHelpAvailable() */
    public boolean isHelpAvailable() {
        return false;
    }

    /** @see IWizard#needsPreviousAndNextButtons() */
    public boolean needsPreviousAndNextButtons() {
        return true;
    }

    /** @see IWizard#needsProgressMonitor() */
    public boolean needsProgressMonitor() {
        return false;
    }

    /**
     * @see IWizard#performCancel()
     */
    public boolean performCancel() {
        // Records that the wizard was not finished; returning true lets the dialog close.
        m_Finished = false;
        return true;
    }

    /**
     * @see IWizard#performFinish()
     */
    public boolean performFinish() {
        m_Finished = true;
        return true;
    }

    /** @param container WizardContainer */
    public void setContainer(IWizardContainer container) {
        m_Container = container;
    }

    /** @return boolean returns true if the standard size should be used */
    @Override
    public boolean isStandardSize() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return m_Finished;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        m_ReadOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return m_ReadOnly;
    }
}
