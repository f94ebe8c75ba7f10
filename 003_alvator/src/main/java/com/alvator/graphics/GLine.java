/*
 * Holds a straight line segment with its stroke style, width and color, plus an optional end shape
 * at each end, and paints them onto an ILineDrawable. draw first strokes the line, shortened at
 * each end by the inset its end style needs, then drawArrows paints each end shape in its own
 * color. The setters only store values; nothing is drawn until draw is called, and setLineStyle
 * must have been called by then because m_LineStyle has no default.
 */
package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GLine {
   /**
    * Default BasicStroke used for every end shape except Open-Arrow, which switches to a solid
    * stroke of the line's width.
    */
   public static final BasicStroke ARROW_STROKE = new BasicStroke();
   public static final String SYMMETRIC_ARROW = "Symmetric-Arrow";
   public static final String ARROW = "Arrow";
   public static final String DIAMOND = "Diamond";
   public static final String OPEN_ARROW = "Open-Arrow";
   public static final String SQUARE = "Square";
   public static final String LINE = "Line";
   public static final String ROUND = "Round";
   public static final String NONE = "None";

   /**
    * Every recognised end style except NONE; drawArrow draws nothing for a style outside this
    * list.
    */
   static final String[] ARROW_STYLES = {
      SYMMETRIC_ARROW,
      ARROW,
      DIAMOND,
      OPEN_ARROW,
      SQUARE,
      LINE,
      ROUND
   };

   /**
    * End widths default to 0, which gives no inset and zero-size shapes until set.
    */
   private int m_Arrow1Width;
   private int m_Arrow2Width;
   private Color m_Arrow1Color = Color.BLACK;
   private Color m_Arrow2Color = Color.BLACK;
   /**
    * Null is treated like NONE: no inset and no shape.
    */
   private String m_ArrowStyle1;
   private String m_ArrowStyle2;
   private BorderStyle m_LineStyle;
   private int m_LineWidth;
   private Color m_LineColor = Color.BLACK;
   private Line2D m_Line2D = new Line2D.Double();

   public void draw(ILineDrawable drawable) {
      drawable.setColor(m_LineColor);
      // A NONE line style skips the line itself but still paints the end shapes.
      if (m_LineStyle.ID != BorderStyle.NONE_ID) {
         drawable.setStroke(BorderStyle.getStroke(m_LineWidth, m_LineStyle.ID));
         int arrow1Insets = insetArrow(m_ArrowStyle1, m_Arrow1Width);
         int arrow2Insets = insetArrow(m_ArrowStyle2, m_Arrow2Width);
         if (arrow1Insets > 0 || arrow2Insets > 0) {
            double x1 = m_Line2D.getX1();
            double y1 = m_Line2D.getY1();
            double x2 = m_Line2D.getX2();
            double y2 = m_Line2D.getY2();
            // Angle of the direction from point 2 to point 1, so subtracting the inset along it
            // moves point 1 toward point 2 and adding it moves point 2 toward point 1; e.g. for
            // (0,0)-(100,0) with an Arrow of width 10 at end 1, rotation is pi, the inset is 15
            // and x1 becomes 15.
            double rotation = Math.atan2(y1 - y2, x1 - x2);
            // statement below translates the points down the line toward the affected (x,y) point
            // in order to support the arrow we must inset these lines the length of that arrows affecting this line
            if (arrow1Insets > 0) {
               x1 -= (double) (arrow1Insets) * Math.cos(rotation);
               y1 -= (double) (arrow1Insets) * Math.sin(rotation);
            }
            if (arrow2Insets > 0) {
               x2 += (double) (arrow2Insets) * Math.cos(rotation);
               y2 += (double) (arrow2Insets) * Math.sin(rotation);
            }
            // A new Line2D is drawn so that m_Line2D keeps the full end points that drawArrow
            // places the shapes from.
            drawable.draw(new Line2D.Double(x1, y1, x2, y2));
         } else {
            drawable.draw(m_Line2D);
         }
      }
      drawArrows(drawable);
   }

   /**
    * Integer division: an Arrow of width 5 insets 7, a Diamond of width 5 insets 2. Square, Line,
    * None, null and unknown styles give 0, so the line runs to the end point.
    */
   public static int insetArrow(String arrowStyle, int arrowWidth) {
      if (ARROW.equals(arrowStyle)) {
         return 3 * arrowWidth / 2;
      }
      if (DIAMOND.equals(arrowStyle)) {
         return arrowWidth / 2;
      }
      if (SYMMETRIC_ARROW.equals(arrowStyle)) {
         return arrowWidth / 2;
      }
      if (ROUND.equals(arrowStyle)) {
         return arrowWidth / 2;
      }
      if (OPEN_ARROW.equals(arrowStyle)) {
         return arrowWidth / 2;
      }
      return 0;
   }
     
   private void drawArrows(ILineDrawable drawable) {
      drawable.setStroke(ARROW_STROKE);
      if (m_ArrowStyle1 != null && !NONE.equals(m_ArrowStyle1)) {
         // End 1 is reversed so that after the half turn its shape's local x axis points from
         // point 1 into the line, matching end 2, whose axis already points from point 2 into the
         // line.
         drawArrow(drawable, m_ArrowStyle1, 1, m_Arrow1Width, m_Arrow1Color, true);
      }
      if (m_ArrowStyle2 != null && !NONE.equals(m_ArrowStyle2)) {
         drawArrow(drawable, m_ArrowStyle2, 2, m_Arrow2Width, m_Arrow2Color, false);
      }
   }

   /**
    * draw an arrow based on info supplied
    * @param drawable the target to draw to
    * @param arrowStyle the arrowStyle to draw
    * @param whichArrow determines if we are drawing the first or second arrow 1 or 2
    * @param arrowWidth the width of the arrow
    * @param color the arrow color
    * @param reversed whether the arrow is turned around by half a turn
    */
   public void drawArrow(ILineDrawable drawable, String arrowStyle, int whichArrow, int arrowWidth, Color color, boolean reversed) {
      // handle symmetric arrow being made with polygon
      Shape shape = null;
      // Square, line and round caps start at the line end so they stay attached to the line.
      double xadj = 0;
      // Determine the rotation of the line
      double rotation = Math.atan2(m_Line2D.getY1() - m_Line2D.getY2(), m_Line2D.getX1() - m_Line2D.getX2());
      float semiArrowWidth = (float) (arrowWidth / 2.0);
      boolean fill = true;

      // build the arrow shape in coordinates relative to the line end
      if (SYMMETRIC_ARROW.equals(arrowStyle)) {
         // Local frame: origin at the line end, +x pointing into the line. The point sits 20 units
         // past the end at (-20, 0) and the base spans semiArrowWidth either side at x =
         // arrowWidth.
         GeneralPath path = new GeneralPath();
         float base = -20;
         path.moveTo(base, 0);
         path.lineTo(arrowWidth, -semiArrowWidth);
         path.lineTo(arrowWidth, semiArrowWidth);
         path.closePath();
         shape = path;
      } else if (ARROW.equals(arrowStyle)) {
         GeneralPath path = new GeneralPath();
         float base = -20;
         path.moveTo(base, 0);
         // Same as the symmetric arrow but the base lies at x = 2 * arrowWidth; e.g. width 10 puts
         // the base at x = 20 with y from -5 to 5.
         path.lineTo(arrowWidth * 2, -semiArrowWidth);
         path.lineTo(arrowWidth * 2, semiArrowWidth);
         path.closePath();
         shape = path;
      } else if (DIAMOND.equals(arrowStyle)) {
         GeneralPath path = new GeneralPath();
         float base = -20;
         path.moveTo(base, 0);
         path.lineTo(semiArrowWidth, -semiArrowWidth);
         path.lineTo(arrowWidth, 0);
         path.lineTo(semiArrowWidth, semiArrowWidth);
         path.closePath();
         shape = path;
      } else if (OPEN_ARROW.equals(arrowStyle)) {
         // The only unfilled style: two strokes meeting at the line end, drawn with a solid stroke
         // of the line's width that stays set on the drawable afterwards.
         fill = false;
         GeneralPath path = new GeneralPath();
         drawable.setStroke(BorderStyle.getStroke(m_LineWidth, BorderStyle.SOLID_ID));
         path.moveTo(arrowWidth * 2, -semiArrowWidth);
         path.lineTo(0, 0);
         path.lineTo(arrowWidth * 2, semiArrowWidth);
         shape = path;
      } else if (SQUARE.equals(arrowStyle)) {
         // Square, Line and Round start at x = 0 and extend into the line, centred on it; Line is
         // a bar one sixth of arrowWidth thick.
         shape = new Rectangle2D.Double(xadj, -semiArrowWidth, arrowWidth, arrowWidth);
      } else if (LINE.equals(arrowStyle)) {
         shape = new Rectangle2D.Double(xadj, -semiArrowWidth, arrowWidth / 6.0, arrowWidth);
      } else if (ROUND.equals(arrowStyle)) {
         shape = new Ellipse2D.Double(xadj, -semiArrowWidth, arrowWidth, arrowWidth);
      }
      // Reached for NONE or any unknown style.
      if (shape == null) {
         // return without error.
         return;
      }

      // the end of the line the arrow is attached to
      double x = 0;
      double y = 0;
      // Any value other than 1 selects point 2.
      if (whichArrow == 1) {
         x = m_Line2D.getX1();
         y = m_Line2D.getY1();
      } else {
         x = m_Line2D.getX2();
         y = m_Line2D.getY2();
      }

      if (reversed) {
         // add pi rotation
         rotation += Math.PI;
      }

      // rotate is concatenated first, then translate, so a local point p ends up at the line end
      // plus p rotated by the angle: the shape is moved to the end and turned around it.
      AffineTransform transform = new AffineTransform();
      transform.rotate(rotation, x, y);
      transform.translate(x, y);
      Shape xShape = transform.createTransformedShape(shape);
      // The end color stays set on the drawable after this call.
      drawable.setColor(color);
      if (fill) {
         drawable.fill(xShape);
      } else {
         drawable.draw(xShape);
      }
   }

   public GLine() {
   }

   public void setLineStyle(BorderStyle style) {
      m_LineStyle = style;
   }

   public void setLineWidth(int width) {
      m_LineWidth = width;
   }

   public void setLineColor(Color color) {
      m_LineColor = color;
   }

   /**
    * Sets the same field as setArrowColor1.
    */
   public void setArrow1Color(Color arrow1Color) {
      m_Arrow1Color = arrow1Color;
   }

   /**
    * Sets the same field as setArrowColor2.
    */
   public void setArrow2Color(Color arrow2Color) {
      m_Arrow2Color = arrow2Color;
   }

   public void setLine(double x1, double y1, double x2, double y2) {
      m_Line2D.setLine(x1, y1, x2, y2);
   }

   public void setLine(Point2D p1, Point2D p2) {
      m_Line2D.setLine(p1, p2);
   }

   public Rectangle2D getBounds2D() {
      return m_Line2D.getBounds2D();
   }

   public Rectangle getBounds() {
      return m_Line2D.getBounds();
   }

   /**
    * Returns the field itself, so changes made through the result move the line that draw paints.
    */
   public Line2D getLine2D() {
      return m_Line2D;
   }

   public void setArrowStyle1(String arrowStyle) {
      m_ArrowStyle1 = arrowStyle;
   }

   public void setArrowStyle2(String arrowStyle) {
      m_ArrowStyle2 = arrowStyle;
   }

   public void setArrowWidth1(int arrowWidth) {
      m_Arrow1Width = arrowWidth;
   }

   public void setArrowWidth2(int arrowWidth) {
      m_Arrow2Width = arrowWidth;
   }

   public void setArrowColor1(Color arrowColor) {
      m_Arrow1Color = arrowColor;
   }

   public void setArrowColor2(Color arrowColor) {
      m_Arrow2Color = arrowColor;
   }
}
