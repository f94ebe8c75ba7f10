/*
 * Print setting naming a target printer, added to the request as a PrinterName attribute in the
 * default locale. The editor is a plain text field, and its text is accepted only if a PrinterName
 * can be built from it.
 */
package com.alvator.report2.print;

import com.alvator.util.StringUtil;

import java.util.Locale;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PrintPrinterName
	extends PrintAttribute
{
	public PrintPrinterName()
	{
	}

	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
            // Null and empty names add nothing to the set.
            if (StringUtil.notEmpty(m_Value)) {
            	set.add(new PrinterName(m_Value, Locale.getDefault()));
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
            return null;
	}

	public JComponent getEditor()
	{
            return new JTextField(m_Value);
	}

	public void setFromEditor(JComponent editor)
	{
            // If the PrinterName constructor rejects the text, the old value is kept and a
            // RuntimeException naming the text is thrown.
            String pName = ((JTextField) editor).getText();      
            try {
                // throws if the name is invalid
                new PrinterName(pName, Locale.getDefault());
                m_Value = pName; 
            } catch (Throwable t) {
                throw new RuntimeException("Invalid printer name: " + pName);
            }
	}

	private String m_Value;

	public static final String NAME = "PrinterName";
}
