/*
 * Defers creation of a wizard page: it keeps either a page class or a class name, plus an optional
 * title, message and icon. Each getPage call builds a new instance with the no-argument
 * constructor and applies only the settings that are non-null. A class given by name is resolved
 * through the thread's context class loader on first use and then cached.
 */
package com.alvator.ui.wizard;

import javax.swing.Icon;

/** PageHolder is a class that holds a WizardPage of a specific type that is constructed as needed. */
public class PageHolder {

    /**
     * Set only by the String constructor; when present, getPageClassName reports it in preference
     * to the class.
     */
    private String m_PageClassName;
    private Class<? extends IWizardPage> m_PageClass;
    private String m_Title;
    private String m_Message;
    private Icon m_Icon;

    public PageHolder(String pageClass, String title, String message, Icon icon) {
        m_PageClassName = pageClass;
        m_Title = title;
        m_Message = message;
        m_Icon = icon;
    }

    public PageHolder(Class<? extends IWizardPage> pageClass, String title, String message, Icon icon) {
        m_PageClass = pageClass;
        m_Title = title;
        m_Message = message;
        m_Icon = icon;
    }

    /**
     * Leaves title, message and icon null, so getPage keeps whatever the page's own constructor
     * set.
     */
    public PageHolder(Class<? extends IWizardPage> pageClass) {
        m_PageClass = pageClass;
    }

    public IWizardPage getPage()
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (m_PageClass == null) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            m_PageClass = (Class<? extends IWizardPage>) Class.forName(m_PageClassName, true, cl);
        }
        // Every call returns a distinct page object; a class without an accessible no-argument
        // constructor makes this throw InstantiationException or IllegalAccessException to the
        // caller.
        IWizardPage p = m_PageClass.newInstance();
        if (m_Title != null) {
            p.setTitle(m_Title);
        }
        if (m_Message != null) {
            p.setMessage(m_Message);
        }
        if (m_Icon != null) p.setIcon(m_Icon);
        return p;
    }

    public String getPageClassName() {
        // Falls back to "Unknown" when neither a name nor a class was given.
        if (m_PageClassName != null) return m_PageClassName;
        else if (m_PageClass != null) return m_PageClass.getName();
        else return "Unknown";
    }
}
