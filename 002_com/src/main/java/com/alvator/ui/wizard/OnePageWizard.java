package com.alvator.ui.wizard;

/**
 * Wizard|
 * </p>
 * <p>
 * Specialized wizard for situations where we want to treat the wizard much
 * like a dialog (i.e., no navigation capabilities, user either choses to finish
 * or cancel).
 * </p>
 * 
 * @see com.alvator.ui.wizard.IWizardContainer
 */
public class OnePageWizard extends Wizard {

  /**
   * The one page; the base class also holds it in m_Pages, which is how completeness checks and
   * dispose reach it.
   */
  protected Page m_Page;

  /**
   * Creates a wizard.
   */
  public OnePageWizard(String windowTitle, Page page) {
    super(windowTitle);
    m_Page = page;
    // The page is given its wizard before being added so it can refer back to it when queried.
    m_Page.setWizard(this);
    m_Pages.add(m_Page);
  }

  /**
   * Set the is_standard_size attribute. The attribute is returned by the
   * isStandardSize() method.
   */
  public void setStandardSize(boolean b) {
    m_IsStandardSize = b;
  }

  /*
   * @see Wizard#canFinish
   */
  @Override
  public boolean canFinish() {
    return super.canFinish();
  }

  /*
   * @see Wizard#performFinish
   */
  @Override
  public boolean performFinish() {
    // The page may veto finishing; only when it accepts does the base class mark the wizard
    // finished.
    if (m_Page.performFinish()) {
      return super.performFinish();
    }
    return false;
  }

  /*
   * @see Wizard#performCancel
   */
  @Override
  public boolean performCancel() {
    // The page may likewise veto cancelling, leaving the dialog open.
    if (m_Page.performCancel()) {
      return super.performCancel();
    }
    return false;
  }

  /**
   * Answers whether the wizard needs a Previous button and a Next button.
   * 
   * @return <code>true</code> if the wizard needs previous and next buttons,
   *         and <code>false</code> otherwise.
   */
  @Override
  public boolean needsPreviousAndNextButtons() {
    // There is no navigation, so only Finish and Cancel are offered.
    return false;
  }

  @Override
  public boolean isStandardSize() {
    return m_IsStandardSize;
  }

  /**
   * Defaults to a standard size; setStandardSize lets the container resize to the page instead.
   */
  private boolean m_IsStandardSize = true;

  /**
   * Interface to be implemented by pages to be used by this class.
   */
  public interface Page extends IWizardPage {
    /**
     * Performs any actions appropriate in response to the user having pressed
     * the Finish button, or <code>false</code> if the OK request should be
     * ignored. Return <code>true</code> if the request was accepted, and
     * <code>false</code> if it was refused.
     */
    public boolean performFinish();

    /**
     * Performs any actions appropriate in response to the user having pressed
     * the Cancel button, or <code>false</code> if the Cancel request should be
     * ignored. Return <code>true</code> if the request was accepted, and
     * <code>false</code> if it was refused.
     */
    public boolean performCancel();

  }

}
