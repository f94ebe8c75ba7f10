/*
 * Sends a GLINT document to a print service through the javax.print API. Each public entry point
 * loads the document into a shared field and fills the request attributes from the document's
 * first page setup. Each then ends in the private printNonInteractive, which wraps the document in
 * a GlintPrintable and submits it as a pageable job. The interactive print also chooses the
 * service: from a dialog, from the first available target printer name, or from the system
 * default. The caller's attribute set is changed in place along the way.
 */
package com.alvator.glint.print;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IEye;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;
import javax.print.event.PrintJobListener;

/** Implements stream-to-printer operation using GLINT documents.
 */
public class GlintStreamPrinter {

    /**
     * Document of the current print call; each public print method replaces it before
     * installGlintAttributes and the private printNonInteractive read it.
     */
    private IEye m_Eye;
    private String[] m_TargetPrinters;

    /**
     * Attribute classes copied back from the print dialog into the caller's set; the check
     * compares exact classes, so a MediaSizeName or OrientationRequested chosen in the dialog is
     * not copied.
     */
    private static final Set<Class<? extends Attribute>> SUPPORTED_ATTRIBUTES = new HashSet<Class<? extends Attribute>>();
    static {
        SUPPORTED_ATTRIBUTES.add(Chromaticity.class);
        SUPPORTED_ATTRIBUTES.add(Copies.class);
        SUPPORTED_ATTRIBUTES.add(JobName.class);
        SUPPORTED_ATTRIBUTES.add(MediaTray.class);
        SUPPORTED_ATTRIBUTES.add(NumberUp.class);
        SUPPORTED_ATTRIBUTES.add(PageRanges.class);
        SUPPORTED_ATTRIBUTES.add(PrinterName.class);
        SUPPORTED_ATTRIBUTES.add(PrinterResolution.class);
        SUPPORTED_ATTRIBUTES.add(PrintQuality.class);
        SUPPORTED_ATTRIBUTES.add(Sides.class);
    }

    public void setTargetPrinters(String[] printers) {
        // The names are copied into a new array, so later changes to the caller's array do not
        // alter the preference order.
        m_TargetPrinters = new String[printers.length];
        for (int i = 0; i < printers.length; i++) {
            m_TargetPrinters[i] = printers[i];
        }
    }

    /**
     * Returns without printing if the dialog is cancelled, and throws PrinterException when no
     * service is found.
     */
    public void print(boolean requestDialog, InputStream source,
            PrintRequestAttributeSet attributes, PrintJobListener jobListener)
    throws IOException, PrintException, PrinterException {

        // Initialize document and attributes
        m_Eye = new EyeReader(source);
        // Runs before any lookup because the non-dialog paths filter services by these attributes.
        installGlintAttributes(attributes);

        // Determine print service
        PrintService service = null;
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

        if (requestDialog) {
            // Show print dialog
            HashPrintRequestAttributeSet dialogAttributes = new HashPrintRequestAttributeSet();
            // The dialog edits a copy, so cancelling leaves the caller's set with only the
            // attributes installGlintAttributes added.
            dialogAttributes.addAll(attributes);

            // Display dialog near center of the screen
            Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
            // The dialog origin sits 200 pixels up and left of screen center; on a 1920x1080
            // screen it is (760, 340).
            int dX = dims.width / 2 - 200;
            int dY = dims.height / 2 - 200;

            // The lookup passes no attributes, so the dialog lists every pageable service, not
            // just those matching the request.
            PrintService[] available = PrintServiceLookup.lookupPrintServices(flavor, null);
            // The system default is preselected only when it is in the list; otherwise null is
            // passed.
            service = ServiceUI.printDialog(null, dX, dY, available,
                    ensureAvailable(PrintServiceLookup.lookupDefaultPrintService(), available),
                    flavor, dialogAttributes);
            if (service == null) {
                // User cancelled print dialog
                return;
            }

            // Add supported dialog attributes to caller's attribute set
            Attribute[] attrs = dialogAttributes.toArray();
            for (int i = 0; i < attrs.length; i++) {
                // Only these choices reach the job, because printing below uses the caller's set
                // rather than the dialog copy.
                if (isSupportedAttribute(attrs[i])) {
                    attributes.add(attrs[i]);
                }
            }
        } else if (m_TargetPrinters != null && m_TargetPrinters.length > 0) {
            // Target printer names were given, so use the first one that is available
            PrintService[] available = PrintServiceLookup.lookupPrintServices(flavor, attributes);
            // Names are tried in the order given and matched exactly; if none matches an available
            // service, service stays null and PrinterException follows.
            for (int i = 0; i < m_TargetPrinters.length; i++) {
                service = getNamedService(available, m_TargetPrinters[i]);
                if (service != null) {
                    break;
                }
            }
        } else {
            // Use default print service
            PrintService[] available = PrintServiceLookup.lookupPrintServices(flavor, attributes);
            service = ensureAvailable(PrintServiceLookup.lookupDefaultPrintService(), available);
            // When the default is missing or does not match the attributes, the first matching
            // service is used instead.
            if (service == null && available.length > 0) {
                service = available[0];
            }
        }

        // Print
        if (service != null) {
            printNonInteractive(service, attributes, jobListener);
        } else {
            throw new PrinterException("Can't locate a print service that matches the desired attributes");
        }
    }

    public void printNonInteractive(PrintService service, InputStream source,
            PrintRequestAttributeSet attributes, PrintJobListener jobListener)
    throws IOException, PrintException {

        // Initialize document and attributes
        m_Eye = new EyeReader(source);
        installGlintAttributes(attributes);

        printNonInteractive(service, attributes, jobListener);
    }

    public void printNonInteractive(PrintService service, IEye eye,
            PrintRequestAttributeSet attributes, PrintJobListener jobListener)
    throws IOException, PrintException {

        // Initialize document and attributes
        m_Eye = eye;
        installGlintAttributes(attributes);

        printNonInteractive(service, attributes, jobListener);
    }

    private void printNonInteractive(PrintService service,
            PrintRequestAttributeSet attributes, PrintJobListener jobListener)
    throws IOException, PrintException {

        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        // SimpleDoc gets no doc attributes; all settings travel in the request set given to
        // job.print.
        SimpleDoc doc = new SimpleDoc(new GlintPrintable(m_Eye), flavor, null);
        DocPrintJob job = service.createPrintJob();
        if (jobListener != null) {
            job.addPrintJobListener(jobListener);
        }
        job.print(doc, attributes);
    }

    private void installGlintAttributes(PrintRequestAttributeSet attributes) {
        // Job name
        String name = m_Eye.getName();
        // Adding a JobName replaces any earlier one, unlike orientation, media and page ranges,
        // which are set only when absent.
        attributes.add(new JobName(name, null));

        // Orientation and width/height
        IEye.PageSetup setup = m_Eye.getPageSetup(1);
        float width = setup.width;
        float height = setup.height;
        // Only page 1's setup is read, and any orientation other than portrait is handled as
        // landscape.
        if (setup.orientation == GraphicsCodes.ORIENTATION_PORTRAIT) {
            if (!attributes.containsKey(OrientationRequested.class)) {
                attributes.add(OrientationRequested.PORTRAIT);
            }
        } else {
            if (!attributes.containsKey(OrientationRequested.class)) {
                attributes.add(OrientationRequested.LANDSCAPE);
            }
            // Width and height are swapped for landscape so the media lookup sees the paper's
            // dimensions as getPageFormat lays them out.
            width = setup.height;
            height = setup.width;
        }

        // Media size
        if (!attributes.containsKey(Media.class)) {
            // containsKey checks the Media category, so any media already set, a tray included,
            // skips this lookup; a null result adds nothing.
            MediaSizeName size = getNameFromMediaSize(width, height);
            if (size != null) {
                attributes.add(size);
            }
        }

        // Starting and ending page numbers
        if (!attributes.containsKey(PageRanges.class)) {
            // Covers pages 1 through the page count; a count below 1 makes PageRanges throw
            // IllegalArgumentException.
            attributes.add(new PageRanges(1, m_Eye.getPageCount()));
        }
    }

    private PrintService ensureAvailable(PrintService service, PrintService[] available) {
        if (service == null) {
            return null;
        }
        String name = service.getName();
        for (int i = 0; i < available.length; i++) {
            // Matching is by name, and the service passed in is returned rather than the array
            // entry.
            if (available[i].getName().equals(name)) {
                return service;
            }
        }
        return null;

    }

    private boolean isSupportedAttribute(Attribute attribute) {
        Class<?> cls = attribute.getClass();
        return SUPPORTED_ATTRIBUTES.contains(cls);
    }

    private static MediaSizeName getNameFromMediaSize(float width, float height) {
        // Glint units are 1/1440 of an inch; MediaSizes are in millimeters
        float w2 = width * 25.4f / 1440f;
        float h2 = height * 25.4f / 1440f;
        return MediaSize.findMedia(w2, h2, MediaSize.MM);
    }

    private static PrintService getNamedService(PrintService[] services, String name) {
        for (int i = 0; i < services.length; i++) {
            if (services[i].getName().equals(name)) {
                return services[i];
            }
        }
        return null;
    }

}
