/*
 * Prints a Printable through the Java Print Service API in one call to print. That call reads the
 * printer name, range-dialog flag, job name, copy count and page range from a Properties object.
 * It settles the page range either from that configuration or from a print dialog, builds a
 * request attribute set, and submits the Printable as a pageable document to a named or default
 * print service. It returns false when no range is settled, no service is found, the service has
 * no default printable area, or the job raises a PrintException. m_Printable and m_Range are
 * overwritten on every call.
 */
package com.alvator.report2.print;

import com.alvator.print.IPrinter;
import com.alvator.print.Printable;
import com.alvator.ui.print.PrintDialog;

import java.awt.Frame;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PageRanges;

import org.apache.log4j.Logger;

public final class CanvasPrinter14
	implements IPrinter
{
	/**
	 * Property keys that print looks up in its config argument.
	 */
	public static final String PRINTER_NAME = "PrinterName";
	public static final String SHOW_RANGE_DIALOG = "ShowRangeDialog";
	public static final String SHOW_PRINT_DIALOG = "ShowPrintDialog";
	public static final String PRINTJOB_NAME = "PrintJobName";
	public static final String PRINT_COPIES = "PrintCopies";
        public static final String PRINT_RANGE = "PrintRange";

	protected Printable m_Printable;
	protected PageRanges m_Range;

	private static Logger m_Log = Logger.getLogger(CanvasPrinter14.class);

	public boolean print(Printable printable,
		Properties config, Frame parent)
	{
		m_Printable = printable;
		m_Range = null;

		String printerName = config.getProperty(PRINTER_NAME);

		String sShowRange = config.getProperty(SHOW_RANGE_DIALOG);
		String printJobName = config.getProperty(PRINTJOB_NAME);
		String sNumPrintCopies = config.getProperty(PRINT_COPIES);
                String sRange = config.getProperty(PRINT_RANGE);

                // Copies default to one. A value that fails to parse, such as "two", is logged and
                // the default of one copy is kept.
                int numPrintCopies = 1;

		try {
			if (sNumPrintCopies != null) {
				numPrintCopies = Integer.parseInt(sNumPrintCopies);
			}
		} catch (Exception e) {
			m_Log.warn("Set number of copies (" + sNumPrintCopies + ") error: " + e);
		}

		// Only the exact value "No" skips the dialog. An absent or empty range is then generated
		// from the page count alone, and any other text is generated from the text together with
		// the page count. Any other flag value, including null, shows the dialog, and when the
		// dialog returns false m_Range stays null.
		if ("No".equals(sShowRange)) {
                    if (sRange == null || sRange.length() == 0) {
                    	m_Range = PrinterUtil.generateRange(m_Printable.getNumberOfPages());
                    } else {
                        m_Range = PrinterUtil.generateRange(sRange, m_Printable.getNumberOfPages());
                    }
		} else if (PrintDialog.showPrintDialog(parent, m_Printable.getNumberOfPages())) {
			m_Range = PrintDialog.getPages();
		}
		// A null range, from a declined dialog or a generator returning null, ends the call before
		// any service is looked up.
		if (m_Range == null) {
			return false;
		}

		if (printJobName == null) {
			printJobName = "Elixir Report PrintJob";
		}

		HashPrintRequestAttributeSet pSet = new HashPrintRequestAttributeSet();

		pSet.add(new Copies(numPrintCopies));
		pSet.add(new JobName(printJobName, null));
		pSet.add(m_Range);

		try {
			PrintService service = null;

			// A named printer is matched by exact service name. If nothing matches, a warning is
			// logged and the default service is used instead.
			if (printerName != null) {
				service = getSelectedPrintService(printerName);
				if (service == null) {
					m_Log.warn("No print service '" + printerName
						+ "' found, using default printer");
					service = getDefaultPrintService();
				}
			} else {
				service = getDefaultPrintService();
			}

			if (service == null) {
				m_Log.error("No printer specified");
				return false;
			}


			// The printable area is only checked for presence: a service with no default value
			// aborts the print, but the area itself is not added to the job.
			MediaPrintableArea area = (MediaPrintableArea)service.
				getDefaultAttributeValue(MediaPrintableArea.class);
			if (area == null) {
				m_Log.error("Can't get MediaPrintableArea");
				return false;
			}

			m_Log.info("Building printer data");

			DocPrintJob job = service.createPrintJob();
			// With the SERVICE_FORMATTED.PAGEABLE flavor, SimpleDoc requires the printable to be a
			// java.awt.print.Pageable, and the service then asks it for its own pages and formats.
			SimpleDoc doc = new SimpleDoc(m_Printable,
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

			m_Log.info("Printing");

			job.print(doc, pSet);

			m_Log.info("Printing complete");
		} catch (PrintException e) {
			System.err.println(e);

			return false;
		}

		return true;
	}

	private static PrintService getDefaultPrintService()
	{
		return PrintServiceLookup.lookupDefaultPrintService();
	}

	/**
	 * Lists the services that accept a SERVICE_FORMATTED.PRINTABLE document, with no further
	 * attribute constraints.
	 */
	public PrintService[] getPrintServices() {

		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		return PrintServiceLookup.lookupPrintServices(flavor, attributes);
	}

	/**
	 * Returns the first service whose name equals printerName exactly, compared case-sensitively,
	 * or null when none matches.
	 */
	public PrintService getSelectedPrintService(String printerName) {

		PrintService[] services = getPrintServices();

		for (int i = 0; i < services.length; i++) {
			if (services[i].getName().equals(printerName)) {
				return services[i];
			}
		}

		return null;
	}
}
