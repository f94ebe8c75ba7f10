package com.alvator.ui.wizard;

import com.alvator.arch.IUINavigator;

import java.awt.Dimension;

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
public interface IWizard extends IUINavigator {

  /**
   * Returns whether this wizard could be finished without further user
   * interaction. A wizard can be finished if it does not need any further user
   * input. Typically this method returns true when the user has entered all the
   * information required to complete the wizard. If the wizard's pages can have
   * errors, then the wizard must also ensure that all the pages are error-free
   * before returning true. However the wizard must be able to handle being
   * finished in the absence of any request from the container (e.g., even when
   * the Finish button has not been enabled).
   * 
   * @return <code>true</code> if the wizard could be finished without further
   *         user interaction, and <code>false</code> otherwise
   */
  public boolean canFinish();

  /**
   * Disposes of this wizard. Disposes each page in turn.
   */
  public void dispose();

  /**
   * Returns the container for this wizard.
   * 
   * @return the container, or <code>null</code> if none has been set
   */
  public IWizardContainer getContainer();

  /**
   * Returns the next page given the current page.
   * </p>
   * <p>
   * If the current page is not expected to provide a next page, this method
   * should return <code>null</code>.
   * </p>
   * 
   * @param page
   *          The given page.
   * 
   * @return The next page, or <code>null</code> if the current page is the last
   *         one.
   */
  public IWizardPage getNextPage(IWizardPage page);

  /**
   * Returns the page with the given pageName. If not found, this just returns
   * null.
   * 
   * @param pageName
   *          The given page name.
   * 
   * @return The named wizard page.
   */
  public IWizardPage getPage(String pageName);

  /**
   * Returns the number of pages in this wizard.
   * 
   * @return The page count.
   */
  public int getPageCount();

  /**
   * Returns the pages in this wizard, in the order they appear.
   * 
   * @return An array containing all the wizard pages.
   */
  public IWizardPage[] getPages();

  /**
   * Returns the previous page given the current page.
   * </p>
   * <p>
   * If the current page is not expected to provide a previous page, this method
   * should return <code>null</code>.
   * </p>
   * 
   * @param page
   *          The given page.
   * 
   * @return The previous page, or <code>null</code> if the current page is the
   *         first one.
   */
  public IWizardPage getPreviousPage(IWizardPage page);

  /**
   * Returns the starting page for this wizard. The container uses this to
   * initialize the state of the Back button and to show the page if they show
   * the wizard for the first time.
   * 
   * @return The starting page; must not be <code>null</code>.
   */
  public IWizardPage getStartingPage();

  /**
   * Answers whether the given page can use it's next button. By default all
   * pages in wizards have the next button enabled.
   * 
   * @param page
   *          The given wizard page.
   * 
   * @return <code>true</code> if the next page is confirmed, and
   *         <code>false</code> otherwise.
   */
  public boolean canFlipToNextPage(IWizardPage page);

  /**
   * Answers the title to be used for this wizard.
   * 
   * @return The title of this wizard; must not be <code>null</code>.
   */
  public String getWindowTitle();

  /**
   * Returns whether any of this wizard's pages provide help. If this answers
   * <code>true</code>, then the container should provide a Help button.
   * 
   * @return <code>true</code> if the wizard provides help and
   *         <code>false</code> otherwise.
   */
  public boolean isHelpAvailable();

  /**
   * Answers whether the wizard needs a Previous button and a Next button.
   * 
   * @return <code>true</code> if the wizard needs previous and next buttons,
   *         and <code>false</code> otherwise.
   */
  public boolean needsPreviousAndNextButtons();

  /**
   * Answers whether the wizard needs a progress monitor.
   * 
   * @return <code>true</code> if the wizard needs a progress monitor, and
   *         <code>false</code> otherwise.
   */
  public boolean needsProgressMonitor();

  /**
   * Performs any actions appropriate in response to the user has pressing the
   * Cancel button, or <code>false</code> if the cancel has been vetoed.
   * 
   * @return <code>true</code> to indicate the cancel request was accepted, and
   *         <code>false</code> to indicate that the cancel request was vetoed.
   */
  public boolean performCancel();

  /**
   * Performs any actions appropriate in response to the user having pressed the
   * Finish button, or <code>false</code> if the OK request should be ignored.
   * 
   * @return <code>true</code> to indicate the finish request was accepted, and
   *         <code>false</code> to indicate that the finish request was refused.
   * 
   * @see #canFinish
   */
  public boolean performFinish();

  /**
   * Sets or clears this wizard's container.
   * 
   * @param wizardContainer
   *          the wizard container.
   */
  public void setContainer(IWizardContainer wizardContainer);

  /**
   * Answers whether this wizard will be displayed at a standard, consistent
   * size. If a wizard answers <code>true</code>, the container will display the
   * wizard at a standard size; if it answers <code>false</code>, the container
   * may change the size of the wizard as different pages are made visible.
   * 
   * @return <code>true</code> if the wizard is standard sized, and
   *         <code>false</code> otherwise.
   */
  public boolean isStandardSize();

  /**
   * Answers the size if this wizard.
   * 
   * @return The dimensions of the wizard, or <code>null</code> if the size is
   *         unspecified.
   */
  public Dimension getSize();

  /**
   * Answers whether the wizard has finished.
   * 
   * @return <code>true</code> if the wizard has finished, and
   *         <code>false</code> otherwise.
   */
  public boolean isFinished();

  /**
   * Answers whether this object is in read only mode.
   */
  public boolean isReadOnly();

  /**
   * Sets whether this object is in read only mode.
   */
  public void setReadOnly(boolean readOnly);

  /**
   * Put a string attribute associated with this wizard.
   * 
   * @param key
   *          The attribute key.
   * @param value
   *          The string value.
   */
  public void putString(String key, String value);

  /**
   * Retrieve a string attribute associated with this wizard.
   * 
   * @param key
   *          The attribute key.
   * 
   * @return The string value attached to the key, or null.
   */
  public String getString(String key);

  /**
   * Put an attribute associated with this wizard.
   * 
   * @param key
   *          The attribute key.
   * @param value
   *          An Object.
   */
  public void putObject(String key, Object value);

  /**
   * Retrieve an attribute associated with this wizard.
   * 
   * @param key
   *          The attribute key.
   * 
   * @return The Object attached to the key, or null.
   */
  public Object getObject(String key);
}
