package com.alvator.ui.print;

import java.awt.Frame;

import javax.print.attribute.standard.PageRanges;

public final class PrintDialog {

	/**
	 * Blocks until the dialog closes because it is modal, then reports the result its OK or Cancel
	 * handler left in the static fields.
	 */
	public static boolean showPrintDialog(Frame frm,int total) {
		ok = false;
		pages = null;
		SwingPrintDialog d = new SwingPrintDialog(frm,total);
		if (frm != null) d.setLocationRelativeTo(frm);
		d.setVisible(true);
		return ok;
	}

	public static PageRanges getPages() {
		return pages;
	}

	/**
	 * Written by SwingPrintDialog on OK or Cancel; reset before a new dialog opens.
	 */
	static PageRanges pages;
	static boolean ok = false;
}
