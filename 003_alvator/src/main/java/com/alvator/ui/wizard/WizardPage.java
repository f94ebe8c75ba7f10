package com.alvator.ui.wizard;

import com.alvator.ui.ImageManager;
import com.alvator.ui.SwingUtils;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * WizardPage is an implementation of IWizardPage.
 *
 * <p>The page has a name. It can have icon, title, infoMessage and errorMessage.
 */
public class WizardPage implements IWizardPage {

    private static final String BASE = "com/alvator/ui/wizard/";

    public static final Icon ICON = ImageManager.getIconResource(BASE + "default-image.png");

    // A JPanel which holds all the components of a page
    protected JPanel m_Component;
    protected Icon m_Icon;
    protected String m_Title;
    protected String m_Message;
    protected String m_Error;
    protected final String m_Name;
    protected IWizard m_Wizard;
    protected IWizardPage m_PreviousPage;
    protected String m_NextPage;
    private boolean m_ReadOnly;

    /**
     * nextPage is a page name; null marks the last page and disables Next.
     */
    public WizardPage(String name, String nextPage) {
        m_Name = name;
        m_NextPage = nextPage;
        // initialize component to empty panel
        m_Component = new JPanel();

        m_ReadOnly = false;
        m_Icon = ICON;
    }

    /** @see IWizardPage#dispose() */
    public void dispose() {
        // After dispose, getComponent returns null.
        m_Component = null;
    }

    // returns the UI visual container
    public Component getComponent() {
        // Synchronises field enablement with the wizard's read-only flag whenever the page is
        // fetched for display; this needs the wizard to be set.
        updateReadOnlyStatus();
        return m_Component;
    }

    private void updateReadOnlyStatus() {
        // Only applies a change, so fields are not re-enabled or re-disabled on every fetch.
        if (m_Wizard.isReadOnly() != m_ReadOnly) {
            setReadOnly(m_Wizard.isReadOnly());
            m_ReadOnly = m_Wizard.isReadOnly();
        }
    }

    protected void setReadOnly(boolean readOnly) {
        SwingUtils.setComponentEnabled(m_Component, !readOnly, getAlwaysEnabledComponents());
    }

    /**
     * Returns a set of JComponents which are to be always enabled (even when the wizard is read
     * only). This returns an empty set by default and should be overriden by subclasses. It is
     * convenient to subclass to call super.getAlwaysEnabledComponents() to get the set and add more
     * JComponent's reference to the returned Set.
     *
     * @return a Set of JComponents which are always enabled (even in read only mode)
     */
    protected Set<Component> getAlwaysEnabledComponents() {
        return new HashSet<Component>();
    }

    /** @see IWizardPage#getIcon() */
    public Icon getIcon() {
        return m_Icon;
    }

    /** @see IWizardPage#getMessage() */
    public String getMessage() {
        return m_Message;
    }

    /** @see IWizardPage#getError() */
    public String getError() {
        return m_Error;
    }

    /** @see IWizardPage#getTitle() */
    public String getTitle() {
        return m_Title;
    }

    /** @see IWizardPage#performHelp() */
    public void performHelp() {
    }

    /** @param icon The icon to set */
    public void setIcon(Icon icon) {
        m_Icon = icon;
    }

    /** @param title The title to set */
    public void setTitle(String title) {
        m_Title = title;
    }

    /** @param message The message to set */
    public void setMessage(String message) {
        // Messages are stored trimmed; null clears them.
        m_Message = (message != null) ? message.trim() : null;
    }

    /** @param error The error to set */
    public void setError(String error) {
        m_Error = (error != null) ? error.trim() : null;
    }

    /** @see IWizardPage#setVisible(boolean) */
    public void setVisible(boolean flag) {
    }

    public boolean canFlipToNextPage() {
        return (m_NextPage != null);
    }

    /**
     * Returns the page name associated with this WizardPages
     *
     * @return java.lang.String
     */
    public String getName() {
        return m_Name;
    }

    public IWizardPage getNextPage() {
        // Resolves the name through the wizard; an unknown name returns null and next does
        // nothing.
        return m_Wizard.getPage(m_NextPage);
    }

    /** @param nextPage The nextPage to set */
    public void setNextPage(String nextPage) {
        m_NextPage = nextPage;
    }

    /**
     * @see IWizardPage#getPreviousPage()
     * @return IWizardPage
     */
    public IWizardPage getPreviousPage() {
        return m_PreviousPage;
    }

    public IWizard getWizard() {
        return m_Wizard;
    }

    /** @see IWizardPage#isPageComplete() */
    public boolean isPageComplete() {
        // Never complete by default, so Finish stays disabled until a subclass overrides this.
        return false;
    }

    /** @see com.alvator.ui.wizard.IWizardPage#setPreviousPage(IWizardPage) */
    public void setPreviousPage(IWizardPage page) {
        m_PreviousPage = page;
    }

    /** @param wizard The wizard to set */
    public void setWizard(IWizard wizard) {
        m_Wizard = wizard;
    }
}
