/*
 * Builds and caches AWT-backed measurers whose results are in twentieths of a point, matching Font
 * sizes kept in twips. A Font's size is divided by 20 to get the AWT point size, and every width
 * and line metric read from AWT is multiplied by 20 on the way out. getInstance(Font) keeps one
 * measurer per equal Font in a map, while the java.awt.Font overload builds a new measurer on each
 * call. All measurements go through one static FontRenderContext.
 */
package com.alvator.graphics.font;

import com.alvator.util.StringUtil;

import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.Map;

public class AWTFontMeasurerFactory implements IFontMeasurerFactory {

  /**
   * Keyed by Font.equals, which ignores color, so fonts that differ only in color share one
   * measurer.
   */
  private Map<Font, IFontMeasurer> m_Map = new HashMap<>();

  /**
   * A null transform means identity; anti-aliasing and fractional metrics are both on, so glyph
   * advances are not rounded to whole units.
   */
  private static FontRenderContext m_FRC = new FontRenderContext(null, true, true);

  @Override
  public IFontMeasurer getInstance(Font font) {
    // The first request for a font creates and stores its measurer; later requests for an equal
    // font return that same object.
    IFontMeasurer measurer = m_Map.get(font);
    if (measurer == null) {
      measurer = new AWTFontMeasurer(font);
      m_Map.put(font, measurer);
    }
    return measurer;
  }

  /**
   * Not cached; the AWT font is measured at its own point size, and results are still multiplied
   * by 20.
   */
  public IFontMeasurer getInstance(java.awt.Font font) {
    return new AWTFontMeasurer(font);
  }

  private static class AWTFontMeasurer implements IFontMeasurer {

    private java.awt.Font m_Font;

    private LineMetrics m_LineMetrics;

    public AWTFontMeasurer(Font font) {
      int style = 0;
      style |= font.isBold() ? java.awt.Font.BOLD : 0;
      style |= font.isItalic() ? java.awt.Font.ITALIC : 0;
      // Integer division drops the fraction, so 250 twips gives 12 here before deriveFont sets
      // 12.5.
      m_Font = new java.awt.Font(font.getName(), style, font.getSize() / 20);
      // keep the fractional point size
      m_Font = m_Font.deriveFont((float) font.getSize() / 20);
      // Line metrics come once from a fixed sample string and are reused by the height, ascent,
      // descent and leading calls.
      m_LineMetrics = m_Font.getLineMetrics("Sample characters", m_FRC);
    }

    public AWTFontMeasurer(java.awt.Font font) {
      m_Font = font;
      m_LineMetrics = m_Font.getLineMetrics("Sample characters", m_FRC);
    }

    @Override
    public float getWidth(String s) {
      if (StringUtil.isEmpty(s)) {
        return 0;
      } else {
        // For example, a run 30.5 points wide is reported as 610.
        return (float) m_Font.getStringBounds(s, m_FRC).getWidth() * 20;
      }
    }

    @Override
    public float getWidth(String s, int offset, int length) {
      return getWidth(s.substring(offset, offset + length));
    }

    @Override
    public float getWidth(char[] ch, int offset, int length) {
      return (float) m_Font.getStringBounds(ch, offset, length, m_FRC).getWidth() * 20;
    }

    @Override
    public float getHeight() {
      return m_LineMetrics.getHeight() * 20;
    }

    @Override
    public float getAscent() {
      return m_LineMetrics.getAscent() * 20;
    }

    @Override
    public float getDescent() {
      return m_LineMetrics.getDescent() * 20;
    }

    @Override
    public float getLeading() {
      return m_LineMetrics.getLeading() * 20;
    }

    @Override
    public float getCharWidth(char ch) {
      return getWidth(new char [] {ch}, 0, 1);
    }

  }

}
