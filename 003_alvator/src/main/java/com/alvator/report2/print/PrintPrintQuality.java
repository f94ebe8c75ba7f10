/*
 * Print setting for draft, normal or high quality, mapped to the PrintQuality constants in both
 * directions. getValue(int) turns an attribute's integer value into an id. buildAttributeSet turns
 * the stored id back into a constant, using NORMAL for anything other than "Draft" or "High". The
 * editor is a localized combo box over ALL, with labels taken from KEYS.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JComponent;

public class PrintPrintQuality
	extends PrintAttribute
{
	public PrintPrintQuality()
	{
	}

	/**
	 * Any integer other than the DRAFT or HIGH value, including NORMAL's, returns DEFAULT, which
	 * is "Normal".
	 */
	public static String getValue(int value)
	{
		if (value == PrintQuality.DRAFT.getValue()) {
			return "Draft";
		} else if (value == PrintQuality.HIGH.getValue()) {
			return "High";
		} else {
			return DEFAULT;
		}
	}
		
	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		if ("Draft".equals(m_Value)) {
			set.add(PrintQuality.DRAFT);
		} else if ("High".equals(m_Value)) {
			set.add(PrintQuality.HIGH);
		} else {
			set.add(PrintQuality.NORMAL);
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

	/**
	 * Looks up the value in the parallel arrays; an unknown value gives null and is then rendered
	 * raw.
	 */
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

	public static final String NAME = "PrintQuality";

	public static final String DEFAULT = "Normal";

        public static final String[] ALL = {
            "Draft", "High", "Normal" };
        public static final String[] KEYS = {
            "Print.Draft",
            "Print.High",
            "Print.Normal"
        };
}
