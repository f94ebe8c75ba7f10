/*
 * Measures text width, height, ascent, descent and bounds for a Font. It uses one of four shared
 * FontRenderContexts, chosen by the antialiasing and fractional-metrics flags and built from the
 * default screen's transform.
 */
package com.alvator.ui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class FontMeasurer
{
  private FontRenderContext m_FRC;
  /**
   * In the two-letter names, the first letter is the antialias flag and the second the
   * fractional-metrics flag, with T for true and F for false, as get and the static block show.
   */
  private static FontMeasurer TT;
  private static FontMeasurer FF;
  private static FontMeasurer TF;
  private static FontMeasurer FT;
  
  static
  {
    // In a headless environment no instance is created, so get returns null.
    if (!GraphicsEnvironment.isHeadless()) { AffineTransform transform = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getDefaultTransform();
      TT = new FontMeasurer(transform, true, true);
      FF = new FontMeasurer(transform, false, false);
      TF = new FontMeasurer(transform, true, false);
      FT = new FontMeasurer(transform, false, true);
    }
  }
  
  public static FontMeasurer get(boolean bAntialias, boolean bFractionalMetric) {
    if (bAntialias) {
      return bFractionalMetric ? TT : TF;
    }
    return bFractionalMetric ? FT : FF;
  }
  




  private FontMeasurer(AffineTransform transform, boolean bAntialias, boolean bFractionalMetric)
  {
    m_FRC = new FontRenderContext(transform, bAntialias, bFractionalMetric);
  }
  








  public float getWidth(Font font, String sText)
  {
    return (float)font.getStringBounds(sText, m_FRC).getWidth();
  }
  
  public float getHeight(Font font) {
    // Height, ascent and descent are read from the line metrics of a fixed sample string rather
    // than from caller text.
    return font.getLineMetrics("Dummy", m_FRC).getHeight();
  }
  
  public float getAscent(Font font) {
    return font.getLineMetrics("Dummy", m_FRC).getAscent();
  }
  
  public float getDescent(Font font) {
    return font.getLineMetrics("Dummy", m_FRC).getDescent();
  }
  
  public Rectangle2D getBounds(Font font, String sLabel) {
    return font.getStringBounds(sLabel, m_FRC);
  }
  
  public LineMetrics getLineMetrics(Font font, String sLabel) {
    return font.getLineMetrics(sLabel, m_FRC);
  }
}
