/*
 * Draws a FontBox on a Graphics2D, turning characters according to its orientation codes: 0 is
 * upright, 1 a clockwise quarter turn, 2 a half turn and 3 an anticlockwise quarter turn. Runs of
 * upright characters are drawn together, and each turned character is drawn alone by translating
 * and rotating the graphics, then undoing both. The pen moves right by the measured width for
 * codes 0 and 2, and by ascent plus descent for quarter turns. Quarter turns are centred on the
 * box's TextLine, so the box needs a line when any code is 1 or 3.
 */
package com.alvator.graphics.font;

import com.alvator.util.ConstBytes;

import java.awt.Graphics2D;

public class RotatedGlyphRenderer {

  /**
   * Graphics2D.rotate takes radians.
   */
  public static final double NINETY_DEGREES = Math.toRadians(90);

  public static void draw(Graphics2D graphics, FontBox fontBox, int x, int y, IFontMeasurer fontMeasurer) {
    int left = x;
    ConstBytes orientation = fontBox.m_GlyphOrientation;
    // With no rotation anywhere, the whole string goes out in a single drawString at baseline y.
    if (all0(orientation)) {
      graphics.drawString(fontBox.m_String, left, y);
    } else {
      float lineHeight = fontMeasurer.getAscent() + fontMeasurer.getDescent();
      char[] chars = fontBox.m_String.toCharArray();
      int length = orientation.length();
      int start = 0;
      int end = start;
      TextLine line = fontBox.getLine();
      while (start < length) {
        byte b = orientation.get(start);
        // Each case advances start; codes must be 0 to 3, since no other value moves the loop on.
        switch (b) {
          case 0: {
            // end is the last index of the run of equal codes starting here, so an upright run is
            // drawn and measured in one call each.
            end = getEndOfSpan(orientation, start);
            int size = end - start + 1;
            graphics.drawChars(chars, start, size, left, y);
            left = (int) (left + fontMeasurer.getWidth(chars, start, size));
            start = end + 1;
            break;
          }
          case 1: { // turn clockwise
            // base is right hand of the box
            // use metrics to adjust the descent of the character
            int charWidth = (int) fontMeasurer.getCharWidth(chars[start]);
            // After a clockwise quarter turn the descent lies to the left of the origin, so
            // shifting right by it keeps the glyph inside the box that starts at left.
            float rightShift = fontMeasurer.getDescent();
            // Centres the glyph vertically in the line: line y 100, height 300 and char width 100
            // give 200, so the glyph runs down from 200 to 300.
            float down = line.getY() + (line.getHeight() - charWidth) / 2;
            graphics.translate(left + rightShift, down);
            graphics.rotate(NINETY_DEGREES);
            graphics.drawChars(chars, start, 1, 0, 0);
            // Undoing the rotation and then the translation, in reverse order, restores the
            // caller's transform.
            graphics.rotate(-NINETY_DEGREES);
            graphics.translate(-(left + rightShift), -down);
            end++;
            // Advances by the same ascent-plus-descent width that RotatedGlyphFontMeasurer charges
            // for a turned character.
            left += lineHeight;
            start++;
            break;
          }
          case 2: { // Turn upside down.
            // base is bottom of the box
            int charWidth = (int) fontMeasurer.getCharWidth(chars[start]);
            // Rotating half a turn about (left + charWidth, y - up), with up = ascent - descent,
            // puts the flipped glyph between y - ascent and y + descent and between left and left
            // + charWidth, the same box an upright glyph fills.
            float up = fontMeasurer.getAscent() - fontMeasurer.getDescent();
            graphics.translate(left + charWidth, y - up);
            graphics.rotate(2 * NINETY_DEGREES);
            graphics.drawChars(chars, start, 1, 0, 0);
            graphics.rotate(-2 * NINETY_DEGREES);
            graphics.translate(-left - charWidth, -y + up);
            start++;
            left += charWidth;
            break;
          }
          case 3: { // turn anticlockwise
            // base is left side of the box
            int charWidth = (int) fontMeasurer.getCharWidth(chars[start]);
            // After an anticlockwise quarter turn the ascent lies left of the origin, so shifting
            // right by it keeps the glyph inside the box.
            float leftShift = fontMeasurer.getAscent();
            // Starts at the lower edge of the centred slot, because the glyph now runs upward:
            // line y 100, height 300 and char width 100 give 300, so it spans from 300 up to 200.
            float down2 = line.getY() + line.getHeight() - (line.getHeight() - charWidth) / 2;
            graphics.translate(left + leftShift, down2);
            graphics.rotate(-NINETY_DEGREES);
            graphics.drawChars(chars, start, 1, 0, 0);
            graphics.rotate(NINETY_DEGREES);
            graphics.translate(-(left + leftShift), -down2);
            start++;
            left += lineHeight;
            break;
          }
        }
      }
    }
  }

  /**
   * Returns the last index of the run of codes equal to the one at start; codes 0,0,1,0 from start
   * 0 give 1. start must be a valid index.
   */
  protected static int getEndOfSpan(ConstBytes bytes, int start) {
    int i = start;
    int length = bytes.length();
    byte b = bytes.get(i);
    do {
      i++;
      if (i == length) {
        return i - 1;
      }
    } while (bytes.get(i) == b);
    return i - 1;
  }

  /**
   * Returns {@code true}, if all 0 (no rotating).
   */
  protected static boolean all0(ConstBytes bytes) {
    // An empty code array counts as all zero.
    int length = bytes.length();
    for (int i = 0; i < length; i++) {
      if (bytes.get(i) != 0) {
        return false;
      }
    }
    return true;
  }

}
