package com.alvator.ui.print;

import java.awt.Frame;

import javax.print.attribute.standard.PageRanges;

public final class PrintDialog {

	/**
	 * Shows the modal print dialog.
	 * @return true if confirmed with OK, false otherwise
	 */
	public static boolean showPrintDialog(Frame frm, int total) {
		// The dialog is modal, so setVisible below blocks until OK or Cancel disposes it, and only
		// then is ok read.
		SwingPrintDialog d = new SwingPrintDialog(frm, total);
		if (frm != null) {
			d.setLocationRelativeTo(frm);
		}		
		ok = false;
		d.setVisible(true);
		// The OK and Cancel handlers set ok before the dialog closes. The result, like pages, is
		// held in static fields, so two dialogs at once would overwrite each other.
		return ok;
	}

	static PageRanges pages;
	public static PageRanges getPages() {
		return pages;
	}

	public static void setPages(PageRanges pageRanges) {
		PrintDialog.pages = pageRanges;
	}

	public static void setOk(boolean isOk) {
		PrintDialog.ok = isOk;
	}

	/**
	 * Reset to false each time the dialog is shown, so a dialog closed without OK or Cancel returns false.
	 */
	static boolean ok = false;
}
