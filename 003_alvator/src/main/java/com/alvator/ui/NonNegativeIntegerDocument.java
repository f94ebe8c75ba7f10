/*
 * Validates text for a non-negative integer field by overriding the IntegerDocument check: the
 * proposed text must parse as an int that is zero or more.
 */
package com.alvator.ui;

import javax.swing.text.BadLocationException;

/**
 * An instance of NonNegativeIntegerDocument
 */
public class NonNegativeIntegerDocument extends IntegerDocument
{
    //----------Member Function Definitions----------------------
    @Override
    public int checkInput(String str, int offset) throws BadLocationException
    {
        // Empty text is allowed and counts as 0, so the field can be cleared.
        if (str.length() > 0)
        {
            try
            {
                // parseInt rejects a lone "-", decimals and values beyond int range; "-0" parses
                // to 0 and passes.
                int val = Integer.parseInt(str);

                if (val < 0)
                {
                    throw new BadLocationException(str, offset); //fail
                }
                else
                {
                    return val;
                }
            }
            catch (NumberFormatException nfe)
            {
                throw new BadLocationException(str, offset); //fail
            }
        }

        return 0;
    }

}
