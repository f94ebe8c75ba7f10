package com.alvator.util.format;

/**
 * How a value is shown: a type ("None", "Currency", "Percent", "Percent100", "Number",
 * "Date/Time"), either a custom pattern or the number digits and grouping, or the date and time
 * styles ("None", "Full", "Long", "Medium", "Short"). Implementations have a public no-argument
 * constructor, as FormatPanel creates them from their class.
 */
public interface IFormat
{
	String getType();
	void setType(String type);

	String getCustomPattern();
	void setCustomPattern(String pattern);

	String getDateFormat();
	void setDateFormat(String style);

	String getTimeFormat();
	void setTimeFormat(String style);

	int getMinIntegerDigits();
	void setMinIntegerDigits(int n);

	int getMaxIntegerDigits();
	void setMaxIntegerDigits(int n);

	int getMinFractionDigits();
	void setMinFractionDigits(int n);

	int getMaxFractionDigits();
	void setMaxFractionDigits(int n);

	boolean isGroupingUsed();
	void setGroupingUsed(boolean b);

	int getGroupingSize();
	void setGroupingSize(int n);

	boolean isDecimalSeparatorAlwaysShown();
	void setDecimalSeparatorAlwaysShown(boolean b);
}
