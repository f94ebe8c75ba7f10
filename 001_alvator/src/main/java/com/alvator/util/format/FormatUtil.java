/*
 * Turns an IFormat description into a java.text Format for a locale. Currency, number and percent
 * types become DecimalFormat instances tuned by configNumberFormatter. Date/Time becomes a
 * formatter built from a custom pattern or from named date and time styles. Custom patterns first
 * pass through a substitution callback loaded by class name, when one is available. Unrecognised
 * type names yield null.
 */
package com.alvator.util.format;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;
import com.alvator.data2.ArgumentMap;
import com.alvator.util.ClassUtil;
import org.apache.commons.lang3.time.FastDateFormat;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtil
{
	// ==========================================================
	// Support for IFormat Object
	// ==========================================================

	/**
	 * Determine if the given IFormat has no type, or is a format type
	 * of 'None' both of which correspond to raw data types and that
	 * the contents of the single employs no special format treatment
	 */
	public static boolean isNone(IFormat f) {
	  // A null format counts as None, so callers can pass an absent format without a separate
	  // check.
	  if (f == null) return true;
	  String type = f.getType();
		return (type == null || "None".equals(type));
	}
	
	/** Returns the negation of isNone */
	public static boolean notNone(IFormat f) {
		return !isNone(f);
	}
	
	/**
	 * Builds a locale default formatter with none of an IFormat's settings applied; type must be
	 * non-null and any other type name returns null.
	 */
	public static NumberFormat getDefaultNumberFormatter(String type, Locale locale) {
		if (type.equals("Currency")) {
			return (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
		}
		else if (type.equals("Number")) {
			return (DecimalFormat)NumberFormat.getNumberInstance(locale);
		}
		else if (type.equals("Percent")) {
			return (DecimalFormat)NumberFormat.getPercentInstance(locale);
		}
		else if (type.equals("Percent100")) {
			// Percent100 wraps the percent formatter, which divides each value by 100 first, so 50
			// prints as 50% instead of 5000%.
			DecimalFormat ret = (DecimalFormat)NumberFormat.getPercentInstance(locale);
			return new Percent100FormatWrapper(ret);
		}
		return null;		
	}
	
	public static Format buildFormatter(IFormat format, Locale loc)
	{
		Locale locale = loc;
		if (locale == null) 
			locale = Locale.getDefault();
		
		String type = format.getType();
		
		if (type.equals("Currency"))
		{
		  DecimalFormat ret = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
			configNumberFormatter(ret, format);
			
			return ret;
		}
		else if (type.equals("Number"))
		{
      DecimalFormat ret = (DecimalFormat)NumberFormat.getNumberInstance(locale);
			configNumberFormatter(ret, format);
			
			return ret;
		}
		else if (type.equals("Percent"))
		{
			DecimalFormat ret = (DecimalFormat)NumberFormat.getPercentInstance(locale);
			configNumberFormatter(ret, format);
			
			return ret;
		}
		else if (type.equals("Percent100"))
		{
      DecimalFormat ret = (DecimalFormat)NumberFormat.getPercentInstance(locale);
			configNumberFormatter(ret, format);
			
			return new Percent100FormatWrapper(ret);
		}
		else if (type.equals("Date/Time"))
		{
			String customPattern = format.getCustomPattern();
			if (StringUtil.notEmpty(customPattern))
			{
			  // Perform substitutions
			  ArgumentMap.ICallback callback = getSubstitution();
			  if (callback != null) {
			    customPattern = ArgumentMap.substitute(customPattern, callback);
			  }
			  
  			return new SimpleDateFormat(customPattern, locale);
			}
			
			// Each style maps to a DateFormat constant, or to -1 when absent or None; the branches
			// below pick time-only, date-only, combined or an empty NullFormat.
			int date = getStyle(format.getDateFormat());
			int time = getStyle(format.getTimeFormat());
			
			Format ret = null;
			
			if (date == -1)
			{
				if (time == -1)
					return new NullFormat();
				else
				{
					ret = FastDateFormat.getTimeInstance(time, locale);	
				}
			}
			else if (time == -1)
			{
				ret = java.text.DateFormat.getDateInstance(date, locale);
			}
			else
			{
				ret = FastDateFormat.getDateTimeInstance(date, time, locale);
			}
	
			return ret;
		}
		
		return null;
	}
	
	/**
	 * Looks up the substitution callback by class name; both callers treat a null result as no
	 * substitution.
	 */
	private static ArgumentMap.ICallback getSubstitution() {
	  return (ArgumentMap.ICallback)ClassUtil.newInstance("com.alvator.report2.logical.ReportSubstitution");
	}
	
	
	private static void configNumberFormatter(NumberFormat nf, IFormat format)
	{
	  // custom pattern overrides any properties
	  String customPattern = format.getCustomPattern();
	  if (StringUtil.notEmpty(customPattern))
	  {
      // Perform substitutions
      ArgumentMap.ICallback callback = getSubstitution();
      if (callback != null) {
        customPattern = ArgumentMap.substitute(customPattern, callback);
      }
	    
	    // Applying a pattern needs DecimalFormat; any other NumberFormat keeps its settings and
	    // only a warning is logged.
	    if (nf instanceof DecimalFormat)
	    {
	      DecimalFormat df = (DecimalFormat)nf;
        df.applyPattern(customPattern);
        DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
        // The NaN symbol is replaced so NaN values print as the literal text NaN whatever the
        // locale's own symbol.
        sym.setNaN("NaN");
        df.setDecimalFormatSymbols(sym);
	    }
	    else
	    {
	      m_Log.warn("Can only apply custom pattern to a DecimalFormat");
	    }
	  }
	  else
	  {
	    try
	    {
    	  // Minimum is set before maximum; per NumberFormat, a maximum below the minimum also
    	  // lowers the minimum, so min 3 and max 2 end as 2 and 2.
    	  nf.setMinimumIntegerDigits(format.getMinIntegerDigits());
        nf.setMaximumIntegerDigits(format.getMaxIntegerDigits());
        
        nf.setMinimumFractionDigits(format.getMinFractionDigits());
        nf.setMaximumFractionDigits(format.getMaxFractionDigits());
  
        nf.setGroupingUsed(format.isGroupingUsed());
        
        // The cast assumes a DecimalFormat; any exception here is caught below, leaving the
        // settings applied so far in place.
        DecimalFormat df = (DecimalFormat)nf;
        df.setGroupingSize(format.getGroupingSize());
        
        df.setDecimalSeparatorAlwaysShown(format.isDecimalSeparatorAlwaysShown());
        
        DecimalFormatSymbols sym = df.getDecimalFormatSymbols();
        sym.setNaN("NaN");
        df.setDecimalFormatSymbols(sym);
	    }
	    catch (Exception ex) { m_Log.warn("configNumberFormatter: " + ex); }
  	}
	}
	
	private static int getStyle(String s)
	{
		if ((s==null) || s.equals("None"))
			return -1;
		if (s.equals("Full"))
			return DateFormat.FULL;
		if (s.equals("Long"))
			return DateFormat.LONG;
		if (s.equals("Medium"))
			return DateFormat.MEDIUM;
		if (s.equals("Short"))
			return DateFormat.SHORT;
		
		// Unrecognised style names fall back to SHORT, same as Short.
		return DateFormat.SHORT;
	}
	
	private static class NullFormat extends Format
	{
		/**
		 * Appends nothing, so values format as empty text.
		 */
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			return toAppendTo;
		}
		
		public Object parseObject(String source, ParsePosition pos) {
			return null;
		}		
	}
	
  private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(FormatUtil.class);	
}
