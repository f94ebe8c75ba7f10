/*
 * Measures a substring whose characters carry orientation codes, where a set low bit (codes 1 and
 * 3) marks a quarter turn. A range with no quarter turns goes whole to the wrapped measurer.
 * Otherwise each turned character adds ascent plus descent to the width, and the height is the
 * largest of the line height for flat characters and character width plus two leadings for turned
 * ones. Results are truncated to int.
 */
package com.alvator.graphics.font;

import com.alvator.util.ConstBytes;

public class RotatedGlyphFontMeasurer {

  private IFontMeasurer m_FontMeasurer;

  public RotatedGlyphFontMeasurer(IFontMeasurer fontMeasurer) {
    m_FontMeasurer = fontMeasurer;
  }

  public int getWidth(String s, ConstBytes orientation, int start, int length) {
    int end = start + length;
    if (allFlat(orientation, start, length)) {
      String t = s.substring(start, end);
      return (int) m_FontMeasurer.getWidth(t);
    } else {
      // A glyph lying on its side spans ascent plus descent horizontally; ascent 180 and descent
      // 40 add 220 per turned character.
      float fontHeight = m_FontMeasurer.getAscent() + m_FontMeasurer.getDescent();
      float width = 0;
      for (int p = start; p < end; p++) {
        int o = orientation.get(p);
        if ((o & 0x01) != 0) {
          width += fontHeight;
        } else {
          // Upright and upside-down characters keep their own advance.
          width += m_FontMeasurer.getCharWidth(s.charAt(p));
        }
      }
      return (int) width;
    }
  }

  public int getHeight(String s, ConstBytes orientation, int start, int length) {
    int end = start + length;
    float height = m_FontMeasurer.getHeight();
    if (allFlat(orientation, start, length)) {
      return (int) height;
    } else {
      float h = 0;
      float leading = m_FontMeasurer.getLeading();
      for (int p = start; p < end; p++) {
        int o = orientation.get(p);
        if ((o & 0x01) != 0) {
          // a rotated character is as tall as its width plus a leading above and below:
          // leading, character width, leading.
          float leaderHeight = m_FontMeasurer.getCharWidth(s.charAt(p));
          h = Math.max(h, leading + leaderHeight + leading);
        } else {
          h = Math.max(h, height);
        }
      }
      return (int) h;
    }
  }

  /**
   * An empty range counts as flat; start plus length must stay within the code array.
   */
  protected boolean allFlat(ConstBytes orientation, int start, int length) {
    for (int p = start; p < start + length; p++) {
      int o = orientation.get(p);
      if ((o & 0x01) != 0) {
        return false;
      }
    }
    return true;
  }

}
