/*
 * Print setting for the number of pages printed per sheet, added as a NumberUp attribute.
 * Unparseable text keeps the previous number, and the editor limits new values to the range 1 to
 * 64.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.NumberUp;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PrintNumberUp
	extends PrintAttribute
{
	public PrintNumberUp()
	{
	}

	public PrintNumberUp(int no)
	{
		m_No = no;
	}

	/**
	 * The NumberUp constructor throws IllegalArgumentException for a value below one.
	 */
	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		set.add(new NumberUp(m_No));
	}

	public String getName()
	{
		return NAME;
	}

	/**
	 * Parse failures, null included, keep the current value.
	 */
	public void setValue(String value)
	{
		try {
			m_No = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			;
		}
	}

	public String getValue()
	{
		return String.valueOf(m_No);
	}

	public String getValueKey()
	{
            return null;
	}

	public JComponent getEditor()
	{
            // The spinner allows 1 to 64 pages per sheet; a stored value outside that range is
            // clamped into it before seeding the model.
            SpinnerModel model = new SpinnerNumberModel(Math.max(1, Math.min(64, m_No)), 1, 64, 1);
            return new JSpinner(model);
	}

	public void setFromEditor(JComponent editor)
	{
            m_No = ((Number) ((JSpinner) editor).getValue()).intValue();
	}

	private int m_No = 1;

	public static final String NAME = "NumberUp";
}
