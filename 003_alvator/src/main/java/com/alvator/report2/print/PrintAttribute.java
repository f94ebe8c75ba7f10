/*
 * Base type for one editable print setting. Each subclass holds its value as a string, adds a
 * javax.print attribute to a request set, and supplies a Swing editor that it can read back. Each
 * setting is displayed through the IRenderable2 name, value and icon methods using localized text.
 * A static registry maps type keys to subclasses: create instantiates a setting by key from a
 * stored string, and extract goes the other way, turning a javax.print attribute into a Parameter
 * holding a key and a string value.
 */
package com.alvator.report2.print;

import com.alvator.arch.IRenderable2;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Parameter;

import java.util.HashMap;
import java.util.Map;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;
import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class PrintAttribute
	implements Comparable<PrintAttribute>
        , IRenderable2
{
	public abstract void buildAttributeSet(PrintRequestAttributeSet set);

	public abstract String getName();

	public abstract void setValue(String value);
	public abstract String getValue();

	public abstract String getValueKey();

	public abstract JComponent getEditor();
	public abstract void setFromEditor(JComponent editor);

	/**
	 * Ordering follows the rendered "name : value" text, so attributes sort by localized name
	 * first and then by value.
	 */
	public int compareTo(PrintAttribute pa)
	{
		return toString().compareTo(pa.toString());
	}

        public String toString() {
            return getRenderableName() + " : " + getRenderableValue();
        }

        /**
         * The lookup key is "Print." plus getName(), for example "Print.Copies".
         */
        public String getRenderableName() {
            return I18N.ERD.getString("Print." + getName());
        }

        /**
         * A null value key, or any failure while looking the key up in the bundle, falls back to
         * the raw getValue() text.
         */
        public String getRenderableValue() {
            String key = getValueKey();
            if (key != null) {
                try {
                    return I18N.ERD.getString(key);
                } catch (Throwable t) {
                    // Ignore, return raw value
                }
            }
            return getValue();
        }

        public Icon getRenderableIcon() {
            return null;
        }

	/**
	 * Maps each type key to its subclass. Several keys may map to one class, and a later register
	 * call for the same key replaces the earlier class.
	 */
	private static Map<String, Class> m_Types = new HashMap<String, Class>();

	protected static void register(String type, Class cls)
	{
		m_Types.put(type, cls);
	}

	/**
	 * Instantiates the registered class through its public no-argument constructor and passes
	 * value to setValue. For example, create("Copies", "3") yields a PrintCopies holding 3. An
	 * unknown type, or any exception while instantiating, returns null.
	 */
	public static PrintAttribute create(String type, String value)
	{
		Class cls = m_Types.get(type);
		if (cls != null) {
			try {
				PrintAttribute attribute = (PrintAttribute)cls.newInstance();

				attribute.setValue(value);

				return attribute;
			} catch (Exception e) {
				; // can't instantiate
			}
		}

		return null;
	}

	/**
	 * Resolves the registry key with storedKey, then converts the value to text by type; an
	 * attribute matched by no branch gives null. Any chromaticity other than COLOR is stored as
	 * monochrome, and a resolution is stored as its feed-direction DPI only.
	 */
	public static Parameter extract(Attribute attr)
	{
		Parameter param = null;

		String key = storedKey(attr);

		if (PrintChromacity.NAME.equals(key)) {
                    // Compared by reference against the Chromaticity.COLOR constant.
                    if (attr == Chromaticity.COLOR) {
                    	param = new Parameter(key, PrintChromacity.COLOR);
                    } else {
                    	param = new Parameter(key, PrintChromacity.MONOCHROME);
                    }
		} else if (PrintCopies.NAME.equals(key)) {
			Copies copies = (Copies)attr;
			param = new Parameter(key, String.valueOf(copies.getValue()));
		} else if (PrintJobName.NAME.equals(key)) {
			JobName jobName = (JobName)attr;
			param = new Parameter(key, jobName.getValue());
		} else if (PrintMediaTray.NAME.equals(key)) {
			MediaTray mediaTray = (MediaTray)attr;
			param = new Parameter(key, PrintMediaTray.getValue(mediaTray.getValue()));
		} else if (PrintNumberUp.NAME.equals(key)) {
			NumberUp number = (NumberUp)attr;
			param = new Parameter(key, String.valueOf(number.getValue()));
		} else if (PrintPageRange.NAME.equals(key)) {
                    PageRanges pageRanges = (PageRanges)attr;
                    param = new Parameter(key, pageRanges.toString());
		} else if (PrintPrinterResolution.NAME.equals(key)) {
			PrinterResolution resolution = (PrinterResolution)attr;
			param = new Parameter(key, String.valueOf(resolution.getFeedResolution(PrinterResolution.DPI)));
		} else if (PrintPrintQuality.NAME.equals(key)) {
			PrintQuality quality = (PrintQuality)attr;
			param = new Parameter(key, PrintPrintQuality.getValue(quality.getValue()));
		} else if ("Sides".equals(key)) {
                    Sides sides = (Sides)attr;
                    param = new Parameter(key, PrintSides.getValue(sides.getValue()));
                }
                 
		return param;
	}

	/**
	 * Maps a javax.print attribute to the key under which its subclass is registered.
	 */
	private static String storedKey(Attribute attr)
	{
		if (attr instanceof Chromaticity) return PrintChromacity.NAME;
		if (attr instanceof Copies) return PrintCopies.NAME;
		if (attr instanceof JobName) return PrintJobName.NAME;
		if (attr instanceof MediaTray) return PrintMediaTray.NAME;
		if (attr instanceof NumberUp) return PrintNumberUp.NAME;
		if (attr instanceof PageRanges) return PrintPageRange.NAME;
		if (attr instanceof PrinterResolution) return PrintPrinterResolution.NAME;
		if (attr instanceof PrintQuality) return PrintPrintQuality.NAME;
		if (attr instanceof Sides) return PrintSides.NAME;
		// Attributes not listed above fall back to their javax.print category name.
		return attr.getName();
	}

	static {
		// Runs once, when the class is initialized, so create knows these keys before its first
		// call.
		register(PrintChromacity.NAME, PrintChromacity.class);
		register(PrintCopies.NAME, PrintCopies.class);
		register(PrintJobName.NAME, PrintJobName.class);
		register(PrintMediaTray.NAME, PrintMediaTray.class);
		register(PrintNumberUp.NAME, PrintNumberUp.class);
		register(PrintPageRange.NAME, PrintPageRange.class);
                // A second key for the same class, so create accepts either spelling, while
                // extract always emits PrintPageRange.NAME.
                register("Page Range", PrintPageRange.class);
		register(PrintPrinterResolution.NAME, PrintPrinterResolution.class);
		register(PrintPrintQuality.NAME, PrintPrintQuality.class);
                register("Sides", PrintSides.class);
                
        }
}
