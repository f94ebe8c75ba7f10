package com.alvator.ui.wizard;

import javax.swing.Icon;

/**
 * Class that holds a page either by class or by class name. Allows the caller
 * to delay creating the page and to specify the title, message and icon to be
 * set into the page prior to installation.
 */
public class PageHolder {

  /**
   * Exactly one of the class name or the class is set by the constructors; getPage resolves the
   * name to a class the first time it is called.
   */
  private String m_PageClassName;
  private Class<? extends IWizardPage> m_PageClass;
  private String m_Title;
  private String m_Message;
  private Icon m_Icon;

  public PageHolder(String pageClassName, String title, String message, Icon icon) {
    m_PageClassName = pageClassName;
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

  public PageHolder(Class<? extends IWizardPage> pageClass) {
    m_PageClass = pageClass;
  }

  public IWizardPage getPage() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    if (m_PageClass == null) {
      // The context class loader is used so page classes can be found in loaders other than the
      // one that loaded this class.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      @SuppressWarnings("unchecked")
      Class<? extends IWizardPage> cls = (Class<? extends IWizardPage>) Class.forName(m_PageClassName, true, cl);
      m_PageClass = cls;
    }
    // A new page is made on every call, so callers must keep the result to avoid getting several
    // instances. The class needs a public no-argument constructor.
    IWizardPage page = m_PageClass.newInstance();
    // Only non-null values are applied, so values set by the page's own constructor stay unless
    // replaced here.
    if (m_Title != null) {
      page.setTitle(m_Title);
    }
    if (m_Message != null) {
      page.setMessage(m_Message);
    }
    if (m_Icon != null) {
      page.setIcon(m_Icon);
    }
    return page;
  }

  public String getPageClassName() {
    if (m_PageClassName != null) {
      return m_PageClassName;
    }
    if (m_PageClass != null) {
      return m_PageClass.getName();
    }
    return "Unknown";
  }

}
