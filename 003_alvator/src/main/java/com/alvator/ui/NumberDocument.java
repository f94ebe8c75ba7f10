package com.alvator.ui;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * An instance of NumberDocument
 */
public class NumberDocument extends PlainDocument
{
    //-------------------Embedded Classes-------------------------
    // no embedded class

    //----------------Static Variables---------------------------
    private static NumberFormat FORMATTER = NumberFormat.getNumberInstance();
    private static String GROUPING =
        String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());

    //---------------Member Variables----------------------------
    // The current value of our document
    double currentValue = 0.0;


    //----------Member Function Definitions----------------------
    public double getValue()
    {
        return currentValue;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
        {
            return;
        }

        int docLength = getLength();
        String newString;

        if (docLength == 0)
        {
            newString = str;
        }
        else
        {
            // Validates the whole text as it would look after the insert, not just the inserted
            // piece.
            String oldString = getText(0, docLength);
            StringBuffer buffer = new StringBuffer(oldString);
            buffer.insert(offset, str);
            newString = buffer.toString();
        }

        // The check runs before the change, so a rejected edit throws and leaves the document and
        // value unchanged.
        currentValue = checkInput(newString, offset);
        super.insertString(offset, str, a);
    }

    // Remove a single character or a block selection
    @Override
    public void remove(int offset, int length) throws BadLocationException
    {

        int docLength = getLength();
        String oldString = getText(0, docLength);

        // Builds the text without the removed range, for example removing 1 character at offset 1
        // from "123" gives "13".
        String newString = oldString.substring(0, offset) + oldString.substring(length + offset, docLength);
        currentValue = checkInput(newString, offset);
        super.remove(offset, length);
    }

    // Returns a double. Called to verify that our input makes up a valid number string
    // Returns 0 if the string is zero-length or a lone "-", which allows us to erase the document
    public double checkInput(String proposedValue, int offset) throws BadLocationException
    {
        if (proposedValue.length() > 0)
        {
            if ("-".equals(proposedValue))
            {
                return 0.0;
            }
            else
            {
                try {
                    // NumberFormat.parse stops at the first character it cannot use, so the
                    // parse position is checked to reject trailing text after a number. A
                    // trailing grouping separator is let through, as met typing or erasing "1,000".
                    double val = FORMATTER.parse(proposedValue).doubleValue();
                    ParsePosition pos = new ParsePosition(0);
                    FORMATTER.parse(proposedValue, pos);
                    String rest = proposedValue.substring(pos.getIndex());
                    if (rest.length() > 0 && !rest.equals(GROUPING))
                    {
                        throw new ParseException(proposedValue, pos.getIndex());
                    }
                    return val;
                } catch (ParseException nfe) {
                    throw new BadLocationException(proposedValue, offset); //number format error
                }
            }
        }
        else
        {
            return 0.0;
        }
    }

} // The end of class NumberDocument
