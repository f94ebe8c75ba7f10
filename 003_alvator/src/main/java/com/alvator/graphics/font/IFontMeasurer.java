/*
 * Measures text in one font: the widths of whole strings, substrings, char ranges and single
 * characters, plus the font's line metrics.
 */
package com.alvator.graphics.font;

public interface IFontMeasurer {

  public float getWidth(String s);

  public float getWidth(String s, int offset, int length);

  public float getWidth(char ch[], int offset, int length);

  public float getHeight();

  public float getAscent();

  public float getDescent();

  public float getLeading();

  public float getCharWidth(char ch);

}
