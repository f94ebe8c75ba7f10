package com.alvator.ui;

import javax.swing.text.BadLocationException;

/**
 * Subclass of NumberDocument that accepts all of the same legal input but additionally won't
 * accept a negative sign.  Otherwise, parsing/editing is the same.
 *
 */
public class NonNegativeNumberDocument extends NumberDocument {
  
  /**
   * Adds a check against negative signs on top of the {@link NumberDocument#checkInput(String, int)} checks on input.
   * 
   * @param proposedValue
   * @param offset
   * @throws BadLocationException
   */
  @Override
  public double checkInput(String proposedValue, int offset) throws BadLocationException {
    
    // Any '-' anywhere in the proposed text is rejected, not just a leading one, before the base
    // class parses it.
    if (proposedValue.indexOf("-") >= 0) {
      throw new BadLocationException("No negative allowed", offset);
    }
    
    return super.checkInput(proposedValue, offset);
    
  }
  
}
