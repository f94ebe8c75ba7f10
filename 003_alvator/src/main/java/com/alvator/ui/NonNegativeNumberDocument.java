/*
 * Adds a no-minus rule before the NumberDocument parse check, so a lone "-", which the parent
 * accepts as 0, is rejected here.
 */
package com.alvator.ui;

import javax.swing.text.BadLocationException;

public class NonNegativeNumberDocument extends NumberDocument
{
    @Override
    public double checkInput(String str, int offset) throws BadLocationException
    {
        if (str.indexOf("-") >= 0)
        {
            throw new BadLocationException("No negative allowed", offset);
        }
        else
        {
            return super.checkInput(str, offset);
        }
    }
}
