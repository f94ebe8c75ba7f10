/*
 * Print setting holding a page range as text in the javax.print PageRanges syntax, such as
 * "1-3,5". Empty text adds no range to the request. Non-empty text is parsed into a PageRanges
 * when the set is built. setValue stores any text unchecked, while the editor path parses the text
 * before accepting it.
 */
package com.alvator.report2.print;

import com.alvator.arch.Elixir;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.util.StringUtil;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PrintPageRange
	extends PrintAttribute
{
	public PrintPageRange()
	{
	}

	public PrintPageRange(String pageRange)
	{
		m_PageRange = pageRange;
	}

	public void buildAttributeSet(PrintRequestAttributeSet set)
	{
            // Text that fails to parse is reported through Elixir.error with the localized
            // message, and the set is left without a range instead of the error propagating.
            if (StringUtil.notEmpty(m_PageRange)) {
                try {
                    set.add(new PageRanges(m_PageRange));
                } catch (Throwable t) {
                    Elixir.error(I18N.ERD.getString("PrintPageRange.error-set-pagerange") + " " + m_PageRange, t);
                }
            }
	}

	public String getName()
	{
		return NAME;
	}

	public void setValue(String value)
	{
		m_PageRange = value;
	}

	public String getValue()
	{
		return m_PageRange;
	}

	public String getValueKey()
	{
            return null;
	}

	public JComponent getEditor()
	{
            return new JTextField(m_PageRange);
	}

	/**
	 * A non-empty text is checked by parsing it first; if invalid, the old value stays and a localized
	 * RuntimeException is thrown.
	 */
	public void setFromEditor(JComponent editor)
	{
            String pageRange = ((JTextField) editor).getText();      
            try {
                // throws if the range is invalid
                if (StringUtil.notEmpty(pageRange)) {
                    new PageRanges(pageRange);
                }
                // Empty text skips parsing and is accepted, which clears the range.
                m_PageRange = pageRange; 
            } catch (Throwable t) {
                String err = I18NUtil.getString(I18N.ERD, "PrintPageRange.InvalidPageRange", new Object[] { pageRange });
                throw new RuntimeException(err);
            }
	}

	/**
	 * Empty by default, which means no range attribute is added.
	 */
	private String m_PageRange = "";

	public static final String NAME = "PageRange";
}
