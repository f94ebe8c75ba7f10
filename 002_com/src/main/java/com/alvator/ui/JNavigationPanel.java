/*
 * A toolbar of first, previous, next and last image buttons around a page-number field and a "/
 * total" label, all driving an INavigation provider. Each action moves the provider, writes the
 * provider's current page number back into the field and then recomputes which controls are
 * enabled. Tooltips and icon file names come from a resource bundle, which has to be loaded before
 * the controls are built.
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

public class JNavigationPanel extends JPanel implements ActionListener {
	/** i18n. */
	public static final String BASE = "i18n/base";

	/** <code>ActionCommand</code> for first page. */
	public static final String FIRST_PAGE = "FirstPage";

	/** <code>ActionCommand</code> for previous page. */
	public static final String PREVIOUS_PAGE = "PreviousPage";

	/** <code>ActionCommand</code> for next page. */
	public static final String NEXT_PAGE = "NextPage";

	/** <code>ActionCommand</code> for last page. */
	public static final String LAST_PAGE = "LastPage";

	/** <code>ActionCommand</code> for go to page. */
	public static final String GOTO_PAGE = "GotoPage";

	/**
	 * View of navigation buttons. Left align.
	 * 
	 * @param nav
	 *            - navigation provider.
	 */
	public JNavigationPanel(INavigation nav) {
		this(nav, FlowLayout.LEFT);
	}

	/**
	 * View of navigation buttons.
	 * 
	 * @param nav
	 *            - navigation provider.
	 * @param alignment
	 *            - definitions of FlowLayout alignment.
	 */
	public JNavigationPanel(INavigation nav, int alignment) {
		m_Navigation = nav;
		setOpaque(false);

		// Must run before buildView, whose getTip and getIcon calls read m_Bundle.
		loadResources();
		buildView(alignment);
		// Sets the initial enabled states from the provider's page number and page count.
		setStatus();
	}

	/** Return navigation provider. */
	public INavigation getNavigation() {
		return m_Navigation;
	}

	/** Go to first page. */
	void firstPage() {
		// The result of first() is not checked, so the field and the enabled states are always
		// refreshed.
		m_Navigation.first();
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
		setStatus();
	}

	/** Go to previous page. */
	void previousPage() {
		// Nothing is updated when the provider reports that it did not move, for example when it
		// is already on the first page.
		if (m_Navigation.previous()) {
			m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
			setStatus();
		}
	}

	/** Go to next page. */
	void nextPage() {
		if (m_Navigation.next()) {
			m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
			setStatus();
		}
	}

	/** Go to last page. */
	void lastPage() {
		m_Navigation.last();
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
		setStatus();
	}

	/** Go to a specific page. */
	void gotoPage() {
		try {
			// Non-numeric text, such as "abc" or " 2", throws NumberFormatException, which is
			// ignored.
			int ipage = Integer.valueOf(m_Goto.getText());
			if (m_Navigation.gotoPage(ipage)) {
				m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
				setStatus();
			}
		} catch (NumberFormatException _e) {
		}

		// The field is reset to the provider's current page in every case, so text that is invalid
		// or rejected by gotoPage gets replaced.
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
	}

	/** Event dispatcher. */
	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		// The four button commands are matched here. Any other event, including Enter in the page
		// field, goes to gotoPage.
		if (cmd == FIRST_PAGE) {
			firstPage();
		} else if (cmd == PREVIOUS_PAGE) {
			previousPage();
		} else if (cmd == NEXT_PAGE) {
			nextPage();
		} else if (cmd == LAST_PAGE) {
			lastPage();
		} else {
			gotoPage();
		}
	}

	/** Load embedded resources. */
	private void loadResources() {
		ClassLoader classLoader = Thread.currentThread()
				.getContextClassLoader();
		// getBundle throws MissingResourceException if the base bundle cannot be found, and
		// construction then fails.
		m_Bundle = ResourceBundle.getBundle(BASE, Locale.getDefault(),
				classLoader);
	}

	private void buildView(int alignment) {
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
		// The field starts at the provider's current page number and is three columns wide.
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
	 * Only the text is updated here; call setStatus afterwards so the enabled states follow a new
	 * page number or count.
	 */
	public void refresh() {
		m_Goto.setText(String.valueOf(m_Navigation.getPageNo()));
		m_TotalPage.setText("/ " + m_Navigation.getPageCount());
	}

	/** Evaluate and set enable/disable status of buttons. */
	public void setStatus() {
		int cur = m_Navigation.getPageNo();
		int total = m_Navigation.getPageCount();

		// Both values being zero means there is nothing to navigate, so every control is disabled.
		if (cur == 0 && total == 0) {
			m_First.setEnabled(false);
			m_Previous.setEnabled(false);
			m_Goto.setEnabled(false);
			m_Next.setEnabled(false);
			m_Last.setEnabled(false);
			m_TotalPage.setEnabled(false);
		} else {
			// For example, cur 1 and total 3 disables first and previous and enables the field,
			// next and last. cur 3 and total 3 instead disables next and last.
			m_First.setEnabled(cur > 1);
			m_Previous.setEnabled(cur > 1);
			m_Goto.setEnabled(total > 1);
			m_Next.setEnabled(cur < total);
			m_Last.setEnabled(cur < total);
			m_TotalPage.setEnabled(true);
		}
	}

	/** Utility to build a button. */
	public JButton newImageButton(String text) {
		JButton ret = new JButton(getIcon(text));
		ret.setToolTipText(getTip(text));
		// The command is the key constant that actionPerformed compares against.
		ret.setActionCommand(text);
		ret.setPreferredSize(new Dimension(20, 20));
		ret.addActionListener(this);

		return ret;
	}

	/** i18n - tool tips. */
	public String getTip(String text) {
		// The key is the command plus ".Tip", for example "NextPage.Tip"; a missing key throws
		// MissingResourceException.
		return m_Bundle.getString(text + ".Tip");
	}

	/** Utility to build an icon. */
	public Icon getIcon(String text) {
		String filename;

		filename = m_Bundle.getString(text + ".Icon");
		try {
			// The system class loader is tried first, then this class's resource path with a
			// leading slash. A missing file or any error yields null, which gives a button with no
			// image.
			URL url = ClassLoader.getSystemResource(filename);
			if (url == null) {
				url = getClass().getResource("/" + filename);
				if (url == null)
					return null;
			}
			return new ImageIcon(url);
		} catch (Throwable t) {
			return null;
		}
	}

	/** Navigation provider. */
	private INavigation m_Navigation;

	private JButton m_First;
	private JButton m_Previous;
	private JButton m_Next;
	private JButton m_Last;
	private JTextField m_Goto;
	private JLabel m_TotalPage;
	private ResourceBundle m_Bundle;
}
