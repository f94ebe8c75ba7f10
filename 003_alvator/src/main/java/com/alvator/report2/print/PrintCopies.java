/*
 * Print setting for the copy count, kept as an int and added to the request as a Copies attribute.
 * Text that does not parse leaves the previous count in place, and the editor limits new entries
 * to the range 1 to 1000.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PrintCopies
	extends PrintAttribute
{
	public PrintCopies()
	{
	}

	public PrintCopies(int copies)
	{
		m_Copies = copies;
	}

	/**
	 * The Copies constructor throws IllegalArgumentException for a count below one.
	 */
	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		set.add(new Copies(m_Copies));
	}

	public String getName()
	{
		return NAME;
	}

	/**
	 * Non-numeric text such as "abc", or null, raises NumberFormatException, which is swallowed so
	 * the count stays unchanged.
	 */
	public void setValue(String value)
	{
		try {
			m_Copies = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			;
		}
	}

	public String getValue()
	{
		return String.valueOf(m_Copies);
	}

	public String getValueKey()
	{
            return null;
	}

	public JComponent getEditor()
	{
            // The spinner allows 1 to 1000 copies; a stored value outside that range is clamped
            // into it before seeding the model.
            SpinnerModel model = new SpinnerNumberModel(Math.max(1, Math.min(1000, m_Copies)), 1, 1000, 1);
            return new JSpinner(model);
	}

	public void setFromEditor(JComponent editor)
	{
            m_Copies = ((Number) ((JSpinner) editor).getValue()).intValue();
	}

	private int m_Copies = 1;

	public static final String NAME = "Copies";
}
