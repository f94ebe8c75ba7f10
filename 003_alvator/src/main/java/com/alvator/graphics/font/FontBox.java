/*
 * Holds a run of text in one font, its rectangle on a TextLine, and one orientation code per
 * character, derived from the line's baseline and glyph orientations. split cuts the run so that
 * the left part fits within a width, measuring through RotatedGlyphFontMeasurer so that
 * quarter-turned characters count by their turned extent. merge joins two neighbours that share
 * the same font object and line. The fields are package-visible, and RotatedGlyphRenderer reads
 * the text and codes directly.
 */
package com.alvator.graphics.font;

import com.alvator.graphics.Orientation;
import com.alvator.util.CharUtil;
import com.alvator.util.ConstBytes;

import java.awt.Rectangle;

public class FontBox {

  TextLine m_Line;

  String m_String;

  Font m_Font;

  java.awt.Rectangle m_Rectangle;

  /**
   * Holds one Orientation id per character of m_String; it stays null until buildOrientation runs,
   * and both split and the renderer need it.
   */
  ConstBytes m_GlyphOrientation;

  /**
   * Leaves the line and the orientation codes unset; a TextLine sets them when the box is added to
   * it.
   */
  public FontBox(String string, Font font, Rectangle rectangle) {
    m_String = string;
    m_Font = font;
    m_Rectangle = rectangle;
  }

  public FontBox(String string, Font font, Rectangle rectangle, TextLine line) {
    m_String = string;
    m_Font = font;
    m_Rectangle = rectangle;
    m_Line = line;
    buildOrientation(line.getBaselineOrientation(), line.getGlyphOrientation());
  }

  /**
   * Codes are built only when absent, so a box moved to another line keeps the codes from its
   * first line.
   */
  public void setLine(TextLine line) {
    m_Line = line;
    buildOrientation(line.getBaselineOrientation(), line.getGlyphOrientation());
  }

  public TextLine getLine() {
    return m_Line;
  }

  public String getString() {
    return m_String;
  }

  public Font getFont() {
    return m_Font;
  }

  public Rectangle getRectangle() {
    return m_Rectangle;
  }

  public ConstBytes getGlyphOrientation() {
    return m_GlyphOrientation;
  }

  /**
   * Grows a prefix one character at a time while it fits in delta, remembering the last space
   * inside the fitting prefix. Example with 10-unit characters and delta 35: "ab cde" splits after
   * the space into "ab " and "cde". "abcdef" splits into "abc" and "def" when not exclusive; when
   * exclusive nothing fits, because there is no space.
   */
  public FontBox[] split(int delta, IFontMeasurer fontMeasurer, boolean exclusive) {
    // Checked only when assertions are enabled.
    assert delta < m_Rectangle.width;

    RotatedGlyphFontMeasurer rbfm = new RotatedGlyphFontMeasurer(fontMeasurer);
    
    FontBox[] fontBoxes = new FontBox[2];
    int len = m_String.length();

    int left = 1; // length of the left part
    int pos = -1;
    while (left < len && rbfm.getWidth(m_String, m_GlyphOrientation, 0, left) <= delta) {
      if (Character.isSpaceChar(m_String.charAt(left - 1))) {
        pos = left - 1;
      }
      left++;
    }
    
    int breaker;
    // Exclusive means the break may fall only after a space; if no space was found, pos is -1 and
    // breaker becomes 0.
    if (exclusive || pos >= 0) {
      breaker = pos + 1;
    } else {
      breaker = left - 1;
    }
    
    // A null half tells TextLine.split which side is empty.
    if (breaker == 0) { // nothing fits
      fontBoxes[0] = null;
      fontBoxes[1] = this;
    } else if (breaker == len) { // everything fits
      fontBoxes[0] = this;
      fontBoxes[1] = null;
    } else {
      String leftPart = m_String.substring(0, breaker);
      // The new pieces have no line or orientation codes; TextLine sets their x and y later.
      java.awt.Rectangle rectangle = new java.awt.Rectangle();
      rectangle.width = rbfm.getWidth(m_String, m_GlyphOrientation, 0, breaker);
      rectangle.height = rbfm.getHeight(m_String, m_GlyphOrientation, 0, breaker);
      fontBoxes[0] = new FontBox(leftPart, m_Font,rectangle);

      String right = m_String.substring(breaker);
      java.awt.Rectangle rectangle2 = new java.awt.Rectangle(); 
      int rlen = right.length();
      // Measured on the original string from offset breaker, because only this box has orientation
      // codes.
      rectangle2.width = rbfm.getWidth(m_String, m_GlyphOrientation, breaker, rlen);
      rectangle2.height = rbfm.getHeight(m_String, m_GlyphOrientation, breaker, rlen);
      fontBoxes[1] = new FontBox(right, m_Font, rectangle2);
    }

    return fontBoxes;
  }

  /**
   * The width uses the plain measurer with no regard to rotation, and both sizes are truncated to
   * int. The combined box is built on m_Line, so its codes are rebuilt for the joined string.
   */
  public FontBox merge(FontBox fontBox, IFontMeasurer fontMeasurer) {
    assert canMerge(fontBox);
    String string = m_String + fontBox.m_String;
    Rectangle rectangle = new Rectangle();
    rectangle.width = (int) fontMeasurer.getWidth(string);
    rectangle.height = (int) fontMeasurer.getHeight();
    return new FontBox(string, m_Font, rectangle, m_Line);
  }

  /**
   * Fonts are compared by reference, so two equal but distinct Font objects do not merge.
   */
  public boolean canMerge(FontBox fontBox) {
    return m_Font == fontBox.m_Font && m_Line == fontBox.m_Line;
  }
  
  public void buildOrientation(Orientation baseline, Orientation glyph) {
    if (m_GlyphOrientation == null) {
      int len = m_String.length();
      byte[] bytes = new byte[len];
      for (int i = 0; i < len; i++) {
        bytes[i] = getGlyphOrientation(baseline, glyph, m_String.charAt(i)).getId();
      }
      m_GlyphOrientation = new ConstBytes(bytes);
    }
  }

  private static Orientation getGlyphOrientation(Orientation baseline, Orientation glyph, char c) {
    // When both orientations are ANGLE_0, every character takes the glyph orientation. Otherwise
    // Hebrew, Arabic and Syriac characters are set to ANGLE_0, and other non-CJK characters follow
    // the glyph orientation.
    if (baseline == Orientation.ANGLE_0 && glyph == Orientation.ANGLE_0) {
      return glyph;
    } else {
      if (CharUtil.isHebrew(c) || CharUtil.isArabic(c) || CharUtil.isSyriac(c)) {
        return Orientation.ANGLE_0;
      } else if (CharUtil.isCJK(c)) { // rotate the character back to upright
        return Orientation.inverse(baseline);
      } else {
        return glyph;
      }
    }
  }

}
