/*
 * Modal Swing dialog that lets the user print all pages or a typed page range, and hands the
 * outcome back through static state in PrintDialog. The OK button runs setOK, which stores a
 * PageRanges through storePages, sets PrintDialog's ok flag and closes the dialog. Cancel clears
 * the pages, sets the flag false and closes. A range that PageRanges cannot parse shows an error
 * message and keeps the dialog open. Labels come from the i18n/base bundle, and a key that cannot
 * be found is shown as itself.
 */
package com.alvator.ui.print;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.I18NBypass;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SwingPrintDialog extends JDialog {
	
	/**
	 * Page count shown beside the All option, and the upper bound of the all-pages range.
	 */
	private int m_Total;
    private JTextField m_PagesString;
    private JRadioButton m_All;
    private JRadioButton m_Pages;


	/**
	 * Built by PrintDialog.showPrintDialog; the true argument makes the dialog modal, so that
	 * caller's setVisible blocks until dispose runs.
	 */
	SwingPrintDialog(Frame frm, int total) {
		super(frm, getString("Print-Dialog"), true);
		m_Total = total;
		buildView();
	}

	public void setPrintAll() {
		m_All.setSelected(true);
	}

	private void buildView() {
		Container con = getContentPane();
		con.setLayout(new BorderLayout());
		{
			JPanel pagerange = new JPanel(new GridLayout(2, 2));
			pagerange.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), getString("Page-Range")));
			m_All = new JRadioButton(getString("All"));
			pagerange.add(m_All);
			pagerange.add(I18NBypass.newLabel(m_Total + " " + getString("Pages")));
			m_Pages = new JRadioButton(getString("Pages123"));
			pagerange.add(m_Pages);
			ButtonGroup bg = new ButtonGroup();
			bg.add(m_All);
			bg.add(m_Pages);
			m_All.setSelected(true);
			m_PagesString = new JTextField(15);
			pagerange.add(m_PagesString);
			con.add(pagerange, BorderLayout.CENTER);
		}
		{
			JPanel south = new JPanel();
			// The strings match the public methods setOK and setCancel below, so keep them in step
			// if those methods are renamed.
			JButton ok = SwingFactory.newOkButton(new CodeBlock(this,"setOK"));
			south.add(ok);
			JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this,"setCancel"));
			south.add(cancel);
			con.add(south, BorderLayout.SOUTH);
		}
		pack();
	}
	
	public void setOK() {
		if (storePages()) {
			PrintDialog.setOk(true);
			dispose();
		}
	}
	
	public void setCancel() {
		clearPages();
		PrintDialog.setOk(false);
		dispose();
	}

    public void clearPages() {
    	PrintDialog.setPages(null);
    }

    /**
     * Returns false only when Pages is selected and the typed text is rejected; otherwise a range
     * is stored, e.g. 1 to 10 for a 10-page document with All selected.
     */
    public boolean storePages() {
        if (m_Pages.isSelected()) {
            try {
                PrintDialog.setPages(new PageRanges(m_PagesString.getText()));
            }
            catch (Exception ex) {
                promptError();
                return false;
            }
        } else {
            //Return all pages
            PrintDialog.pages = new PageRanges(1,m_Total); 
        }
        return true;
    }

	private void promptError() {
        JOptionPane.showMessageDialog(this, 
                getString("InvalidPageRange"),
                getString("Page-Range"),
                JOptionPane.ERROR_MESSAGE);
    }
	
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(SwingPrintDialog.class);	
	/**
	 * If the bundle failed to load (m_Bundle is null) or lacks the key, the exception is caught, a
	 * warning is logged and the key itself is returned, so a missing "Page-Range" shows as
	 * "Page-Range".
	 */
	private static String getString(String name) {
		try {
			return m_Bundle.getString(name);
		}
		catch (Exception ex) {
			m_Log.warn("resource string " + name + " not found");
			return name;
		}
	}

	private static ResourceBundle m_Bundle;
	static {
		// A failure here leaves m_Bundle null, and getString then falls back to showing the keys.
		try {
			m_Bundle = ResourceBundle.getBundle("i18n/base");
		} 
		catch (Exception ex) {
			System.err.println("Can't load printdialog properties");
		}
	}
}
