package com.alvator.glint.print;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.apache.log4j.Logger;

/** This is a driver-like utility class for basic printer operations.
 */
public final class PrinterUtil {

    /**
     * The constructor is private because the class only has static methods and is never
     * instantiated.
     */
    private PrinterUtil() {
    }

    /** Retrieve the names of all printers that are available.
     */
    public static String[] getPrinters() {
        PrintService[] printers = PrinterUtil.getPrintServices();
        String[] names = new String[printers.length];
        for (int i = 0; i < printers.length; i++) {
            names[i] = printers[i].getName();
        }
        return names;
    }

    /** Retrieve all printable print services that are available.
     */
    public static PrintService[] getPrintServices() {
        // Retrieve all available printers
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        return PrintServiceLookup.lookupPrintServices(flavor, aset);
    }

    /** Find a specific printer service by name.
     */
    public static PrintService getSelectedPrintService(String printer) {
        PrintService[] services = PrinterUtil.getPrintServices();
        // The match is exact and case-sensitive. A null or unknown name returns null.
        for (int i = 0; i < services.length; i++) {
            if (services[i].getName().equals(printer)) {
                return services[i];
            }
        }
        return null;
    }

    /** Return the default printer service of the system.
     */
    public static PrintService getDefaultPrintService() {
        return PrintServiceLookup.lookupDefaultPrintService();
    }

    /** Return a <code>MediaSizeName</code> given symbolic names or physical dimensions.
     *
     * @param paperType symbolic media size name
     * @param width width of WxH media size description
     * @param height height of WxH media size description
     * @param units the units of width and height, e.g. for 8.5x11 inch media
     *  units=MediaSize.INCH, width=8.5, height=11.0
     * @return the media size, or if it cannot be determined, <code>null</code>
     */
    public static MediaSizeName findMedia(String paperType, float width, float height, int units) {
        // Symbolic names are checked first and are case-sensitive; when one matches, width and
        // height are ignored. A null or unknown name falls through to the size lookup.
        if ("A2".equals(paperType)) return MediaSizeName.ISO_A2;
        if ("A3".equals(paperType)) return MediaSizeName.ISO_A3;
        if ("A4".equals(paperType)) return MediaSizeName.ISO_A4;
        if ("A5".equals(paperType)) return MediaSizeName.ISO_A5;
        if ("B4".equals(paperType)) return MediaSizeName.ISO_B4;
        if ("B5".equals(paperType)) return MediaSizeName.ISO_B5;
        if ("Legal".equals(paperType)) return MediaSizeName.NA_LEGAL;
        if ("Letter".equals(paperType)) return MediaSizeName.NA_LETTER;
        try {
            // This returns the closest standard size. Non-positive sizes or an invalid unit make
            // findMedia throw; that is logged and null is returned.
            MediaSizeName mediaSizeName = MediaSize.findMedia(width, height, units);
            if (mediaSizeName == null) {
                return null;
            } else {
                return mediaSizeName;
            }
        } catch (Exception e) {
            Logger.getLogger(PrinterUtil.class).warn("MediaSizeName error: " + e, e);
            return null;
        }
    }

}
