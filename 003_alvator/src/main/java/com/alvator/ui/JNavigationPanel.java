/*
 * Shows a row of paging controls (first, previous, a page-number field, a "/ total" label, next,
 * last) that drive an INavigation and mirror its current page. The buttons and the field all
 * report to actionPerformed, which dispatches on the action command to one of the page methods.
 * Each page method asks the navigation to move and rewrites the field from getPageNo; after a move
 * it calls setStatus so that only controls that still lead somewhere stay enabled. Icons and
 * tooltips come from a resource bundle that is loaded before the view is built. refresh and
 * setStatus are public so outside code can resync the panel when the navigation changes by other
 * means.
 */
package com.alvator.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JNavigationPanel extends JPanel
                              implements ActionListener
{

    //-------------------Embedded Classes-------------------------
    // no embedded classes


    //----------------Static Variables---------------------------
    public static final String BASE = "i18n/base";
    /**
     * These are both the action commands and the bundle key prefixes: "FirstPage" reads
     * "FirstPage.Icon" and "FirstPage.Tip", and GOTO_PAGE is used only for its tooltip.
     */
    public static final String FIRST_PAGE = "FirstPage";
    public static final String PREVIOUS_PAGE = "PreviousPage";
    public static final String NEXT_PAGE = "NextPage";
    public static final String LAST_PAGE = "LastPage";
    public static final String GOTO_PAGE = "GotoPage";

    //---------------Member Variables----------------------------
    private INavigation m_Navigation;
    private JButton m_First;
    private JButton m_Previous;
    private JButton m_Next;
    private JButton m_Last;
    private JTextField m_Goto;
    private JLabel m_TotalPage;
    /**
     * Set once by loadResources in the constructor; getTip and getIcon read every string from it.
     */
    private ResourceBundle m_Bundle;


    //--------------------Constructor----------------------------
    public JNavigationPanel(INavigation navigation)
    {
        this(navigation, FlowLayout.LEFT);
    }

    public JNavigationPanel(INavigation navigation, int alignment)
    {
        super();
        this.m_Navigation = navigation;
        setOpaque(false);
        // resources
        loadResources();

        // The bundle is loaded first because buildView fetches icons and tooltips from it;
        // setStatus runs last because it needs the buttons that buildView creates.
        buildView(alignment);
        setStatus();
    }


    //----------Member Function Definitions----------------------
    public INavigation getNavigation()
    {
        return this.m_Navigation;
    }

    void firstPage()
    {
        m_Navigation.first();

        // first() returns no result, so the field and button states are refreshed every time.
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
        setStatus();
    }

    void previousPage()
    {
        // previous() reports whether the page changed; on false (already on page 1, for example)
        // the field and buttons are left alone.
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

    void gotoPage()
    {
        try {
            // Text that is not an integer, such as "abc", throws here and goes straight to the
            // reset below.
            int pageno = Integer.valueOf(m_Goto.getText());

            if (m_Navigation.gotoPage(pageno))
            {
                m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
                setStatus();
            }
        }
        catch (NumberFormatException ex)
        {
            // ignored
        }
        // This runs in every case, so rejected or unparsable input is replaced by the current
        // page: on page 3, typing "x" and pressing Enter puts "3" back.
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    }

    public void actionPerformed(ActionEvent ae)
    {
        String s = ae.getActionCommand();

        // Buttons carry the constants set by newImageButton; any other command, including Enter
        // pressed in the page field, falls through to gotoPage.
        if (s == FIRST_PAGE)
        {
            firstPage();
        }
        else if (s == PREVIOUS_PAGE)
        {
            previousPage();
        }
        else if (s == NEXT_PAGE)
        {
            nextPage();
        }
        else if (s == LAST_PAGE)
        {
            lastPage();
        }
        else
        {
            gotoPage();
        }
    }


    private void loadResources()
    {
        // bundle
        ClassLoader classloader = Thread.currentThread().getContextClassLoader();
        m_Bundle = ResourceBundle.getBundle(BASE, Locale.getDefault(), classloader);
    }

    private void buildView(int alignment)
    {
        FlowLayout flow = new FlowLayout(alignment);
        flow.setHgap(1);
        this.setLayout(flow);
        this.setBorder(BorderFactory.createEtchedBorder());

        m_First = newImageButton(FIRST_PAGE);
        m_Previous = newImageButton(PREVIOUS_PAGE);
        m_Next = newImageButton(NEXT_PAGE);
        m_Last = newImageButton(LAST_PAGE);

        // first button
        add(m_First);
        // previous button
        add(m_Previous);

        // centre part
        m_Goto = new JTextField(String.valueOf(m_Navigation.getPageNo()), 3);
        m_Goto.setToolTipText(getTip(GOTO_PAGE));
        // Makes Enter in the field an action event routed to actionPerformed.
        m_Goto.addActionListener(this);
        add(m_Goto);
        m_TotalPage = new JLabel();
        m_TotalPage.setText("/ " + m_Navigation.getPageCount());
        add(m_TotalPage);

        // next button
        add(m_Next);
        // last button
        add(m_Last);
    }

    public void refresh()
    {
        // Updates only the text of the field and the total label; button enabling changes only
        // through setStatus.
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
        m_TotalPage.setText("/ " + m_Navigation.getPageCount());
    }

    public void setStatus()
    {
        // validates buttons
        int pageno = m_Navigation.getPageNo();
        int pagecnt = m_Navigation.getPageCount();

        // Page 0 of 0 means there is nothing to navigate, so every control is disabled.
        if (pageno == 0 && pagecnt == 0)
        {
            m_First.setEnabled(false);
            m_Previous.setEnabled(false);
            m_Goto.setEnabled(false);
            m_Next.setEnabled(false);
            m_Last.setEnabled(false);
            m_TotalPage.setEnabled(false);
        }
        else
        {
            // On page 1 of 1 everything except the total label is disabled; on page 3 of 5
            // everything is enabled; the field is enabled only when there is more than one page.
            m_First.setEnabled(pageno > 1);
            m_Previous.setEnabled(pageno > 1);
            m_Goto.setEnabled(pagecnt > 1);
            m_Next.setEnabled(pageno < pagecnt);
            m_Last.setEnabled(pageno < pagecnt);
            m_TotalPage.setEnabled(true);
        }
    }

    /**
     * Builds a 20x20 icon button whose action command is the key itself, which is the value
     * actionPerformed dispatches on.
     */
    public JButton newImageButton(String command)
    {
        // new button
        JButton button = new JButton(getIcon(command));
        // set tooltip
        button.setToolTipText(getTip(command));
        // set action command
        button.setActionCommand(command);
        // setup size
        button.setPreferredSize(new Dimension(20, 20));
        // set action listener
        button.addActionListener(this);

        return button;
    }

    public String getTip(String key)
    {
        // A missing key makes ResourceBundle.getString throw MissingResourceException.
        return m_Bundle.getString(key + ".Tip");
    }

    public Icon getIcon(String key)
    {
        String imgloc = m_Bundle.getString(key + ".Icon");

        try
        {
            // Tries the system class loader first, then the path as an absolute resource relative
            // to this class; if neither finds it, or anything is thrown, it returns null and the
            // button has no icon.
            URL url = ClassLoader.getSystemResource(imgloc);
            if (url == null)
            {
                url = getClass().getResource("/" + imgloc);

                if (url == null)
                {
                    return null;
                }
            }

            return new ImageIcon(url);
        }
        catch (Throwable e)
        {
            return null;
        }
    }

} // End class
