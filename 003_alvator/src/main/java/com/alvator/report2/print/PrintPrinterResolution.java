/*
 * Print setting for printer resolution as a single DPI figure, used for both the cross-feed and
 * feed directions of a PrinterResolution attribute. It defaults to 300 DPI, and text that does not
 * parse keeps the current value.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class PrintPrinterResolution
	extends PrintAttribute
{
	public PrintPrinterResolution()
	{
	}

	public PrintPrinterResolution(int resolution)
	{
		m_Resolution = resolution;
	}

	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		// The PrinterResolution constructor throws IllegalArgumentException when a resolution is
		// below one.
		set.add(new PrinterResolution(m_Resolution, m_Resolution, PrinterResolution.DPI));
	}

	public String getName()
	{
		return NAME;
	}

	public void setValue(String value)
	{
		try {
			m_Resolution = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			;
		}
	}

	public String getValue()
	{
		return String.valueOf(m_Resolution);
	}

	public String getValueKey()
	{
            return null;
	}

	public JComponent getEditor()
	{
            // Seeding the field with an Integer makes it pick a number formatter, so its value is
            // read back as a Number.
            JFormattedTextField editor = new JFormattedTextField();
            editor.setValue(Integer.valueOf(m_Resolution));
            return editor;
	}

	public void setFromEditor(JComponent editor)
	{
            // getValue returns the last committed value, so text typed but not yet committed is
            // not read. That value is truncated to an int.
            m_Resolution = ((Number) ((JFormattedTextField) editor).getValue()).intValue();
	}

	private int m_Resolution = 300;

	public static final String NAME = "PrinterResolution";
}
