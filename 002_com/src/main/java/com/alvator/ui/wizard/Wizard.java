package com.alvator.ui.wizard;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.i18n.Bundle;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wizard|
 * </p>
 * <p>
 * A wizard is an ordered sequence of pages. A wizard has a container
 * {@link IWizardContainer} which provides the means to navigate the wizard and
 * provides the user interface for displaying the wizard pages. A wizard can
 * limit the choices available to the user to move next or back by enabling and
 * disabling the back and next buttons in its container. If a wizard knows that
 * the user must move forward and has entered all of the information required to
 * complete the wizard, it can enable the wizard's finish button. This way the
 * user can exit the wizard at any point.
 * </p>
 * 
 * @see com.alvator.ui.wizard.IWizardContainer
 */
public class Wizard implements IWizard {

  /**
   * Creates a wizard.
   */
  public Wizard() {
  }

  /**
   * Creates a wizard.
   */
  public Wizard(String windowTitle) {
    m_WindowTitle = windowTitle;
  }

  @Override
  public void showUINavigator(UINavigatorPath path) {
    IWizardContainer container = getContainer();
    // Only a WizardDialog container understands the button names, so paths are ignored for other
    // containers.
    if (path.hasNext() && container instanceof WizardDialog) {
      String name = path.next();
      // Names in brackets act as button presses; any other name selects the page with that name,
      // and the rest of the path is passed on to that page.
      if (name.startsWith("[")) {
        WizardDialog dlg = (WizardDialog) container;
        if ("[Previous]".equals(name)) {
          dlg.previous();
        }
        if ("[Next]".equals(name)) {
          dlg.next();
        }
        if ("[Finish]".equals(name)) {
          dlg.finish();
        }
        if ("[Cancel]".equals(name)) {
          dlg.cancel();
        }
      }
      else {
        IWizardPage page = getPage(name);
        if (page != null) {
          container.showPage(page);
          if (page instanceof IUINavigator) {
            ((IUINavigator) page).showUINavigator(path);
          }

        }
      }
    }
  }

  /*
   * @see IWizard#canFinish()
   */
  @Override
  public boolean canFinish() {
    // A read-only wizard can never be finished, even when every page is complete.
    if (isReadOnly()) {
      return false;
    }
    // Every page must be complete, including ones the user never visited.
    for (IWizardPage page : m_Pages) {
      if (!page.isPageComplete()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Disposes of this wizard. Disposes each page in turn.
   */
  @Override
  public void dispose() {
    for (IWizardPage page : m_Pages) {
      page.dispose();
    }
  }

  /**
   * Returns the container for this wizard.
   * 
   * @return the container, or <code>null</code> if none has been set
   */
  @Override
  public IWizardContainer getContainer() {
    return m_Container;
  }

  /*
   * @see com.alvator.ui.wizard.IWizard#canFlipToNextPage(com.alvator.ui .
   * wizard.IWizardPage)
   */
  @Override
  public boolean canFlipToNextPage(IWizardPage page) {
    return page.canFlipToNextPage();
  }

  /*
   * @see com.alvator.ui.wizard.IWizard#getNextPage(com.alvator.ui.wizard
   * .IWizardPage)
   */
  @Override
  public IWizardPage getNextPage(IWizardPage page) {
    // Page order is chosen by each page, not by the order of m_Pages.
    return page.getNextPage();
  }

  /**
   * Answers true if the wizard has a page with the specified page name.
   */
  public boolean hasPage(String pageName) {
    if (pageName == null) {
      return false;
    }
    for (IWizardPage page : m_Pages) {
      if (pageName.equals(page.getName())) {
        return true;
      }
    }
    return false;
  }

  /*
   * @see IWizard#getPage(java.lang.String)
   */
  @Override
  public IWizardPage getPage(String pageName) {
    if (pageName == null) {
      return null;
    }
    for (IWizardPage page : m_Pages) {
      if (pageName.equals(page.getName())) {
        return page;
      }
    }
    return null;
  }

  /*
   * @see IWizard#getPageCount()
   */
  @Override
  public int getPageCount() {
    return m_Pages.size();
  }

  /*
   * @see IWizard#getPages()
   */
  @Override
  public IWizardPage[] getPages() {
    IWizardPage[] ret = new IWizardPage[m_Pages.size()];
    m_Pages.toArray(ret);
    return ret;
  }

  /*
   * @see com.alvator.ui.wizard.IWizard#getPreviousPage(IWizardPage)
   */
  @Override
  public IWizardPage getPreviousPage(IWizardPage page) {
    return page.getPreviousPage();
  }

  /*
   * @see IWizard#getStartingPage()
   */
  @Override
  public IWizardPage getStartingPage() {
    // Throws IndexOutOfBoundsException when no pages have been added.
    return m_Pages.get(0);
  }

  /*
   * @see IWizard#getWindowTitle()
   */
  @Override
  public String getWindowTitle() {
    if (isReadOnly()) {
      // In read-only mode the title gains a localised suffix in parentheses after the normal
      // title.
      return m_WindowTitle + " (" + Bundle.ARCH.getString("Wizard.READ_ONLY") + ")";
    }
    return m_WindowTitle;
  }

  public void setWindowTitle(String title) {
    m_WindowTitle = title;
  }

  /**
   * @see IWizard#isHelpAvailable()
   */
  @Override
  public boolean isHelpAvailable() {
    return false;
  }

  /**
   * @see IWizard#needsPreviousAndNextButtons()
   */
  @Override
  public boolean needsPreviousAndNextButtons() {
    return true;
  }

  /**
   * @see IWizard#needsProgressMonitor()
   */
  @Override
  public boolean needsProgressMonitor() {
    return false;
  }

  @Override
  public boolean performCancel() {
    // Cancelling clears the finished flag, so isFinished reports only whether the last outcome was
    // a finish.
    m_Finished = false;
    return true;
  }

  @Override
  public boolean performFinish() {
    m_Finished = true;
    return true;
  }

  @Override
  public void setContainer(IWizardContainer wizardContainer) {
    m_Container = wizardContainer;
  }

  @Override
  public boolean isFinished() {
    return m_Finished;
  }

  @Override
  public boolean isStandardSize() {
    return true;
  }

  @Override
  public Dimension getSize() {
    return null;
  }

  /**
   * @see IWizard#setReadOnly(boolean)
   */
  @Override
  public void setReadOnly(boolean readOnly) {
    m_ReadOnly = readOnly;
  }

  /**
   * @see IWizard#isReadOnly()
   */
  @Override
  public boolean isReadOnly() {
    return m_ReadOnly;
  }

  @Override
  public void putString(String key, String value) {
    m_StringAttributes.put(key, value);
  }

  @Override
  public String getString(String key) {
    return m_StringAttributes.get(key);
  }

  @Override
  public void putObject(String key, Object value) {
    m_ObjectAttributes.put(key, value);
  }

  @Override
  public Object getObject(String key) {
    return m_ObjectAttributes.get(key);
  }

  protected final List<IWizardPage> m_Pages = new ArrayList<IWizardPage>();
  protected String m_WindowTitle;
  private boolean m_ReadOnly;
  protected IWizardContainer m_Container;
  protected boolean m_Finished;

  /** The string attributes for the wizard. */
  protected Map<String, String> m_StringAttributes = new HashMap<String, String>();

  /** The object attributes for the wizard. */
  protected Map<String, Object> m_ObjectAttributes = new HashMap<String, Object>();

}
