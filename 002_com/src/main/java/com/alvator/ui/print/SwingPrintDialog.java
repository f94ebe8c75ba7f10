/*
 * Modal Swing dialog that lets the user print all pages or enter a page range, and reports the
 * outcome through the static ok and pages fields of PrintDialog. The constructor builds the whole
 * view. OK parses the choice into a PageRanges and closes only if parsing succeeds, while Cancel
 * clears the range and closes. Because the dialog is modal, PrintDialog.showPrintDialog reads
 * those fields only after one of the buttons has disposed it.
 */
package com.alvator.ui.print;

import com.alvator.i18n.I18NBypass;
import com.alvator.i18n.UIFactory;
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

import org.apache.log4j.Logger;

public class SwingPrintDialog extends JDialog {

	SwingPrintDialog(Frame frm,int total) {
		// The true flag makes the dialog modal, so setVisible blocks the caller until dispose
		// runs.
		super(frm,getString("Print-Dialog"),true);

		m_Total = total;

		buildView();
	}

	public void setPrintAll() {
		m_All.setSelected(true);
	}

	private void buildView() {
		Container con = getContentPane();
		con.setLayout(new BorderLayout());

		JPanel pagerange = new JPanel(new GridLayout(2,2));
		pagerange.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),getString("Page-Range")));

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

		JPanel south = new JPanel();

		// CodeBlock calls setOK and setCancel by method name, so renaming either method needs a
		// matching change here.
		JButton ok = SwingFactory.newOkButton(new CodeBlock(this,"setOK"));
		south.add(ok);

		JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this,"setCancel"));
		south.add(cancel);

		con.add(pagerange,BorderLayout.CENTER);
		con.add(south,BorderLayout.SOUTH);

		pack();
	}

	public void setOK() {
		if (storePages()) {
			PrintDialog.ok = true;
			dispose();
		}
	}

	public void setCancel() {
		clearPages();
		PrintDialog.ok = false;
		dispose();
	}

	public void clearPages() {
		PrintDialog.pages = null;
	}

	public boolean storePages() {
		if (m_Pages.isSelected()) {
			try {
				// Parses text such as "1-3,5"; any parse failure shows an error and returns false,
				// which keeps the dialog open and leaves PrintDialog.ok unchanged.
				PrintDialog.pages = new PageRanges(m_PagesString.getText());
			} catch (Exception ex) {
				promptError();
				return false;
			}
		} else {
			// With All selected the range covers every page; for example, 12 total pages gives the
			// range 1-12.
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

	private static String getString(String name) {
		try {
			return m_Bundle.getString(name);
		} catch (Exception ex) {
			m_Log.warn("resource string " + name + " not found");
			return name;
		}
	}

	private int m_Total;
	private JTextField m_PagesString;
	private JRadioButton m_All, m_Pages;

	private static final Logger m_Log = Logger.getLogger(SwingPrintDialog.class);
	private static ResourceBundle m_Bundle;
	static {
		try {
			m_Bundle = UIFactory.getBundle("i18n/base");
		} catch (Exception ex) {
			System.err.println("Can't load printdialog properties");
		}
	}
}
