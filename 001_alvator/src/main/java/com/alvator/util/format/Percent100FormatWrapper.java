package com.alvator.util.format;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Wrapper format to handle percentages for percentages formatted with 
 * the JDK default which is to assume that '100' will be the input value
 * of 100% for format purposes. Since Elixir conventions would format 
 * 100% as 1.0, we need to apply a scaling to get duplicate results within
 * the Elixir framework.
 */
public class Percent100FormatWrapper extends NumberFormat
{
  private NumberFormat  m_Parent;
  
	public Percent100FormatWrapper(NumberFormat parent) { m_Parent = parent; }
	
	/* (non-Javadoc)
	 * @see java.text.NumberFormat#format(double, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	@Override
  public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
  {
		// Scales down so the wrapped percent format, which multiplies by 100, shows the input as
		// is: 25.0 prints as 25%.
		return m_Parent.format(number / 100, toAppendTo, pos);
	}

	/* (non-Javadoc)
	 * @see java.text.NumberFormat#format(long, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	@Override
  public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
  {
		// Cast to double before dividing so 5 becomes 0.05 and not 0 through integer division.
		return m_Parent.format((double)number / 100, toAppendTo, pos);
	}

	/* (non-Javadoc)
	 * @see java.text.NumberFormat#parse(java.lang.String, java.text.ParsePosition)
	 */
	@Override
  public Number parse(String source, ParsePosition parsePosition) 
  {
		// Parsing is not supported.
		throw new UnsupportedOperationException("Can't parse with the Percent100FormatWrapper");
	}
}
