/*
 * Text a help node inserts, and the caret position counted from its start.
 */
package com.alvator.arch.js.help;

public interface IInserter
{
  public String getInsertion();

  public int getCaretOffset();
}
