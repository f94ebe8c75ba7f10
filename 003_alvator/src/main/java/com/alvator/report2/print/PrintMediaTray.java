/*
 * Print setting that selects an input tray by one of eight string ids. getValue(int) maps a tray's
 * integer value to its id when extracting, and buildAttributeSet maps the stored id back to a
 * MediaTray constant. Unknown ids and unknown tray values both fall back to "Main". The editor is
 * a localized combo box over ALL, labelled by the parallel KEYS array.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaTray;
import javax.swing.JComponent;

public class PrintMediaTray
	extends PrintAttribute
{
	public PrintMediaTray()
	{
	}

	/**
	 * Compares against each constant's integer value rather than by identity. Any value matching
	 * none of the eight trays yields DEFAULT, which is "Main".
	 */
	public static String getValue(int value)
	{
		if (value == MediaTray.MAIN.getValue()) {
			return "Main";
		} else if (value == MediaTray.MANUAL.getValue()) {
			return "Manual";
		} else if (value == MediaTray.BOTTOM.getValue()) {
			return "Bottom";
		} else if (value == MediaTray.ENVELOPE.getValue()) {
			return "Envelope";
		} else if (value == MediaTray.LARGE_CAPACITY.getValue()) {
			return "LargeCapacity";
		} else if (value == MediaTray.MIDDLE.getValue()) {
			return "Middle";
		} else if (value == MediaTray.SIDE.getValue()) {
			return "Side";
		} else if (value == MediaTray.TOP.getValue()) {
			return "Top";
		} else {
			return DEFAULT;
		}
	}
		
	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		if ("Main".equals(m_Value)) {
			set.add(MediaTray.MAIN);
		} else if ("Manual".equals(m_Value)) {
			set.add(MediaTray.MANUAL);
		} else if ("Bottom".equals(m_Value)) {
			set.add(MediaTray.BOTTOM);
		} else if ("Envelope".equals(m_Value)) {
			set.add(MediaTray.ENVELOPE);
		} else if ("LargeCapacity".equals(m_Value)) {
			set.add(MediaTray.LARGE_CAPACITY);
		} else if ("Middle".equals(m_Value)) {
			set.add(MediaTray.MIDDLE);
		} else if ("Side".equals(m_Value)) {
			set.add(MediaTray.SIDE);
		} else if ("Top".equals(m_Value)) {
			set.add(MediaTray.TOP);
		} else {
			// Null and unrecognized ids, including ones that differ only in case such as "main",
			// add MAIN.
			set.add(MediaTray.MAIN);
		}
	}

	public String getName()
	{
		return NAME;
	}

	public void setValue(String value)
	{
		m_Value = value;
	}

	public String getValue()
	{
		return m_Value;
	}

	public String getValueKey()
	{
            for (int i = 0; i < ALL.length; ++ i) {
                if (ALL[i].equals(m_Value)) {
                    return KEYS[i];
                }
            }
            return null;
	}

	public JComponent getEditor()
	{
            I18NComboBox combo = new I18NComboBox(I18NComboBox.buildModel(ALL, I18N.ERD, KEYS));
            combo.setSelectedId(m_Value);
            return combo;
	}

	public void setFromEditor(JComponent editor)
	{
            m_Value = ((I18NComboBox) editor).getSelectedId();
	}

	private String m_Value = DEFAULT;

	public static final String NAME = "MediaTray";

	public static final String DEFAULT = "Main";

        /**
         * This order sets the order of the combo box entries, and KEYS must stay aligned with it
         * index by index.
         */
        public static final String[] ALL = {
            "Main", "Bottom", "Envelope", "LargeCapacity", "Manual", "Middle", "Side", "Top" };
        public static final String[] KEYS = {
            "Print.Media.Main",
            "Print.Media.Bottom",
            "Print.Media.Envelope",
            "Print.Media.LargeCapacity",
            "Print.Media.Manual",
            "Print.Media.Middle",
            "Print.Media.Side",
            "Print.Media.Top"
        };
}
