/*
 * Builds a row of First, Previous, Next and Last buttons around a page-number text field and a "/
 * total" label, and turns their actions into calls on the given INavigation. Every button and the
 * text field report to actionPerformed, which routes by action command. After a successful move,
 * the field shows the navigator's page number and setStatus enables only the controls that can
 * still act.
 */
package com.alvator.glint.awt;

import com.alvator.ui.INavigation;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class JNavigationPanel extends Panel implements ActionListener
{
  public static final String BASE                 = "i18n/base";
  public static final String FIRST_PAGE           = "FirstPage";
  public static final String PREVIOUS_PAGE        = "PreviousPage";
  public static final String NEXT_PAGE            = "NextPage";
  public static final String LAST_PAGE            = "LastPage";
  public static final String GOTO_PAGE            = "GotoPage";

  private INavigation m_Navigation;
  private Button      m_First;
  private Button      m_Previous;
  private Button      m_Next;
  private Button      m_Last;
  private TextField   m_Goto;
  private Label       m_TotalPage;

  public JNavigationPanel(INavigation nav)
  {
    this(nav, FlowLayout.LEFT);
  }

  public JNavigationPanel(INavigation nav, int align)
  {
    m_Navigation = nav;
    // buildView must run before setStatus, because setStatus enables and disables the controls
    // that buildView creates.
    buildView(align);
    setStatus();
  }

  public INavigation getNavigation()
  {
    return m_Navigation;
  }

  void firstPage()
  {
    m_Navigation.first();
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    setStatus();
  }

  void previousPage()
  {
    if (m_Navigation.previous())
    {
      m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
      setStatus();
    }
  }

  void nextPage()
  {
    if (m_Navigation.next())
    {
      m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
      setStatus();
    }
  }

  void lastPage()
  {
    m_Navigation.last();
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    setStatus();
  }

  /**
   * Attempt to go to the page
   */
  void gotoPage()
  {
    // Move to the requested page
    try
    {
      // Non-numeric text throws NumberFormatException and is ignored. Input such as "abc", or "9"
      // when there are 5 pages, leaves the page unchanged, and the last line puts the current
      // number back in the field.
      int pageNo = Integer.valueOf(m_Goto.getText());
      if (m_Navigation.gotoPage(pageNo))
      {
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
        setStatus();
      }
    }
    catch (NumberFormatException e)
    {
    }
    // Return the goto and reset it back
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
  }

  public void actionPerformed( ActionEvent  event )
  {
    String action = event.getActionCommand();

    // Strings are compared by reference. Each button's command is the same constant passed to
    // newImageButton, so they match; any other event, such as Enter in the text field, falls
    // through to gotoPage.
    if (action == FIRST_PAGE)
      this.firstPage();
    else if (action == PREVIOUS_PAGE)
      this.previousPage();
    else if (action == NEXT_PAGE)
      this.nextPage();
    else if (action == LAST_PAGE)
      this.lastPage();
    else
      this.gotoPage();
  }

  private void buildView(int align)
  {
    FlowLayout flow = new FlowLayout(align);
    flow.setHgap(1);
    setLayout(flow);

    m_First = newImageButton(FIRST_PAGE);
    m_Previous = newImageButton(PREVIOUS_PAGE);
    m_Next = newImageButton(NEXT_PAGE);
    m_Last = newImageButton(LAST_PAGE);

    add(m_First);
    add(m_Previous);

    m_Goto = new TextField(String.valueOf(m_Navigation.getPageNo()), 3);
    m_Goto.addActionListener(this);
    add(m_Goto);

    m_TotalPage = new Label();
    // The total is read here and again only in refresh, so it does not follow later page-count
    // changes on its own.
    m_TotalPage.setText("/ " + m_Navigation.getPageCount());
    add(m_TotalPage);

    add(m_Next);
    add(m_Last);
  }

  /**
   * Updates only the text; button states stay as they are until setStatus is called.
   */
  public void refresh()
  {
    m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    m_TotalPage.setText("/ " + m_Navigation.getPageCount());
  }

  /**
   * Set navigation status
   */
  public void setStatus()
  {
    final int currentPage = m_Navigation.getPageNo();
    final int maxPageCount = m_Navigation.getPageCount();
    //// This following control navigation buttons
    // Disable all when no pages
    if (currentPage == 0 && maxPageCount == 0)
    {
      m_First.setEnabled(false);
      m_Previous.setEnabled(false);
      m_Goto.setEnabled(false);
      m_Next.setEnabled(false);
      m_Last.setEnabled(false);
      m_TotalPage.setEnabled(false);
      return;
    }
    // For example, on page 1 of 1 every button and the field are disabled and only the label stays
    // enabled; on page 2 of 5 all of them are enabled.
    m_First.setEnabled(currentPage > 1);
    m_Previous.setEnabled(currentPage > 1);
    m_Goto.setEnabled(maxPageCount > 1);
    m_Next.setEnabled(currentPage < maxPageCount);
    m_Last.setEnabled(currentPage < maxPageCount);
    m_TotalPage.setEnabled(true);
  }

  /**
   * Makes a text button whose label and action command are both the given string and whose
   * listener is this panel.
   */
  public Button newImageButton(String label)
  {
    Button b = new Button(label);
    b.setActionCommand(label);
    b.addActionListener(this);
    return b;
  }
}
