/*
 * Print setting that chooses colour or monochrome output, stored as one of two strings and mapped
 * to the matching Chromaticity constant. Any value other than exactly "Color", including null,
 * adds MONOCHROME to the request set. The editor is a localized combo box whose ids come from ALL
 * and whose labels come from KEYS.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.swing.JComponent;

public class PrintChromacity
	extends PrintAttribute
{
	public PrintChromacity()
	{
	}

	public PrintChromacity(String value)
	{
		m_Value = value;
	}

	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		if (COLOR.equals(m_Value)) {
			set.add(Chromaticity.COLOR);
		} else {
			set.add(Chromaticity.MONOCHROME);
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
	 * ALL and KEYS are parallel arrays, so index i in one names the same choice as index i in the
	 * other. An unknown value returns null and is rendered raw.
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

	/**
	 * Starts as monochrome until a value is set.
	 */
	private String m_Value = MONOCHROME;

	public static final String NAME = "Chromacity";

	public static final String COLOR = "Color";
	public static final String MONOCHROME = "Monochrome";

        public static final String[] ALL = {
            COLOR, MONOCHROME };
        public static final String[] KEYS = {
            "Print." + COLOR,
            "Print." + MONOCHROME
        };
}
