/*
 * Shows a first/previous/page-field/total/next/last bar that drives an INavigation and mirrors its
 * current page. Button clicks and Enter in the page field all reach actionPerformed, which calls
 * the navigation and then rewrites the field and the enabled states from getPageNo and
 * getPageCount. Tooltips and icon file names come from a resource bundle, under keys built from
 * each command name.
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

public class JNavigationPanel
    extends JPanel
    implements ActionListener
{
    /**
     * Bundle base name; the keys are the command names below plus ".Tip" or ".Icon", for example
     * "NextPage.Icon".
     */
    public static final String BASE = "i18n/base";
    public static final String FIRST_PAGE = "FirstPage";
    public static final String PREVIOUS_PAGE = "PreviousPage";
    public static final String NEXT_PAGE = "NextPage";
    public static final String LAST_PAGE = "LastPage";
    public static final String GOTO_PAGE = "GotoPage";

    private INavigation m_Navigation;
    private JButton m_First;
    private JButton m_Previous;
    private JButton m_Next;
    private JButton m_Last;
    private JTextField m_Goto;
    private JLabel m_TotalPage;
    private ResourceBundle m_Bundle;

    public JNavigationPanel(INavigation nav)
    {
        this(nav, FlowLayout.LEFT);
    }

    public JNavigationPanel(INavigation nav, int alignment)
    {
        m_Navigation = nav;
        setOpaque(false);
        // Resources load first because buildView needs tips and icons, and setStatus comes last
        // because it enables the controls that buildView creates.
        loadResources();
        buildView(alignment);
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
        // Previous and next refresh only when the navigation reports that it moved; first and last
        // refresh every time.
        if (m_Navigation.previous()) {
            m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
            setStatus();
        }
    }

    void nextPage()
    {
        if (m_Navigation.next()) {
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
            // Blank or non-numeric text throws NumberFormatException, which leaves the page
            // unchanged.
            int ipage = Integer.valueOf(m_Goto.getText());

            if (m_Navigation.gotoPage(ipage)) {
                m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
                setStatus();
            }
        }
        catch(NumberFormatException ex) {
        }

        // The field always returns to the real page, so rejected input such as "abc", or "9" when
        // gotoPage refuses it, is replaced.
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
    }

    public void actionPerformed(ActionEvent ev)
    {
        String cmd = ev.getActionCommand();

        // Reference comparison works because newImageButton sets these same constant strings as
        // commands; anything else, such as Enter in the page field, whose command is its text,
        // goes to gotoPage.
        if (cmd == FIRST_PAGE) {
            firstPage();
        }
        else if (cmd == PREVIOUS_PAGE) {
            previousPage();
        }
        else if (cmd == NEXT_PAGE) {
            nextPage();
        }
        else if (cmd == LAST_PAGE) {
            lastPage();
        }
        else {
            gotoPage();
        }
    }

    private void loadResources()
    {
        // Uses the thread's context class loader to find the bundle in the default locale; a
        // missing bundle throws MissingResourceException.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        m_Bundle = ResourceBundle.getBundle(BASE, Locale.getDefault(), classLoader);
    }

    private void buildView(int alignment)
    {
        FlowLayout lm = new FlowLayout(alignment);
        lm.setHgap(1);
        setLayout(lm);
        setBorder(BorderFactory.createEtchedBorder());

        m_First = newImageButton(FIRST_PAGE);
        m_Previous = newImageButton(PREVIOUS_PAGE);
        m_Next = newImageButton(NEXT_PAGE);
        m_Last = newImageButton(LAST_PAGE);
        add(m_First);
        add(m_Previous);
        
        // The field is three columns wide and starts at the current page.
        m_Goto = new JTextField(String.valueOf(m_Navigation.getPageNo()), 3);
        m_Goto.setToolTipText(getTip(GOTO_PAGE));
        m_Goto.addActionListener(this);
        add(m_Goto);

        m_TotalPage = new JLabel();
        m_TotalPage.setText("/ " + m_Navigation.getPageCount());
        add(m_TotalPage);

        add(m_Next);
        add(m_Last);
    }

    /**
     * Updates the text only; call setStatus as well to refresh which controls are enabled.
     */
    public void refresh()
    {
        m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
        m_TotalPage.setText("/ " + m_Navigation.getPageCount());
    }

    public void setStatus()
    {
        int cur = m_Navigation.getPageNo();
        int total = m_Navigation.getPageCount();

        // A navigation with no pages (0 of 0) disables every control.
        if (cur == 0 && total == 0) {
            m_First.setEnabled(false);
            m_Previous.setEnabled(false);
            m_Goto.setEnabled(false);
            m_Next.setEnabled(false);
            m_Last.setEnabled(false);
            m_TotalPage.setEnabled(false);
            
            return;
        }

        // Example: on page 1 of 5, first and previous are off, while the page field, next and last
        // are on; on page 5 of 5, next and last are off.
        m_First.setEnabled(cur > 1);
        m_Previous.setEnabled(cur > 1);

        m_Goto.setEnabled(total > 1);

        m_Next.setEnabled(cur < total);
        m_Last.setEnabled(cur < total);

        m_TotalPage.setEnabled(true);
    }

    public JButton newImageButton(String text)
    {
        JButton ret = new JButton(getIcon(text));
        ret.setToolTipText(getTip(text));
        ret.setActionCommand(text);
        ret.setPreferredSize(new Dimension(20, 20));
        ret.addActionListener(this);

        return ret;
    }

    public String getTip(String text)
    {
        // getString throws MissingResourceException when the ".Tip" key is absent.
        return (String) m_Bundle.getString(text + ".Tip");
    }

    public Icon getIcon(String text)
    {
        String filename = (String) m_Bundle.getString(text + ".Icon");
        
        try {
            // Looks in the system class loader first, then relative to this class's loader from
            // the root; a missing file or any error gives null, and the button is left without an
            // icon.
            URL url = ClassLoader.getSystemResource(filename);
            
            if (url == null) {
                url = this.getClass().getResource("/" + filename);
                
                if (url == null) {
                    return null;
                }
            }

            return new ImageIcon(url);
        }
        catch(Throwable t) {
            return null;
        }
    }
}
