/*
 * Print setting holding an optional job name, added to the request as a JobName in the default
 * locale and edited through a plain text field.
 */
package com.alvator.report2.print;

import java.util.Locale;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PrintJobName
	extends PrintAttribute
{
	public PrintJobName()
	{
	}

	public PrintJobName(String value)
	{
		m_Value = value;
	}

	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
		// A null name adds nothing to the set, but an empty string taken from the editor is still
		// added.
		if (m_Value != null)
			set.add(new JobName(m_Value, Locale.getDefault()));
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
            return null;
	}

	public JComponent getEditor()
	{
            return new JTextField(m_Value);
	}

	public void setFromEditor(JComponent editor)
	{
            m_Value = ((JTextField) editor).getText();
	}

	private String m_Value;

	public static final String NAME = "JobName";
}
