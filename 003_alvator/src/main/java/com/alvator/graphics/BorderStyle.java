/*
 * Defines the fixed set of border and line styles as named singletons with numeric IDs, looks them
 * up by name or by ID, and turns a width and a style ID into a Java2D Stroke. Each constructor
 * call registers its instance in a shared name map during static initialization, so the
 * declaration order of the static fields matters.
 */
package com.alvator.graphics;

import com.alvator.glint.g2d.DoubleStroke;
import com.alvator.graphics.util.WaveStroke;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BorderStyle {
   /**
    * Must stay declared above the style constants: their constructors insert into this map, and a
    * later declaration would still be null when they run.
    */
   private static final Map<String, BorderStyle> BORDER_STYLE_MAP = new HashMap<String, BorderStyle>();

   public static final int NONE_ID = 0;
   public static final int SOLID_ID = 1;
   public static final int DASHED_ID = 2;
   public static final int DOTTED_ID = 3;
   public static final int DOUBLE_ID = 4;
   public static final int GROOVE_ID = 5;
   public static final int RIDGE_ID = 6;
   public static final int INSET_ID = 7;
   public static final int OUTSET_ID = 8; 
   public static final int DOTDASH_ID = 9;
   public static final int DOTDOTDASH_ID = 10;
   public static final int WAVE_ID = 11;

   public static final BorderStyle NONE = new BorderStyle("None", NONE_ID);
   public static final BorderStyle SOLID = new BorderStyle("Solid", SOLID_ID);
   public static final BorderStyle DASHED = new BorderStyle("Dashed", DASHED_ID);
   public static final BorderStyle DOTTED = new BorderStyle("Dotted", DOTTED_ID);
   public static final BorderStyle DOUBLE = new BorderStyle("Double", DOUBLE_ID);
   public static final BorderStyle GROOVE = new BorderStyle("Groove", GROOVE_ID);
   public static final BorderStyle RIDGE = new BorderStyle("Ridge", RIDGE_ID);
   public static final BorderStyle INSET = new BorderStyle("Inset", INSET_ID);
   public static final BorderStyle OUTSET = new BorderStyle("Outset", OUTSET_ID);
   public static final BorderStyle DOTDASH = new BorderStyle("DotDash", DOTDASH_ID);
   public static final BorderStyle DOTDOTDASH = new BorderStyle("DotDotDash", DOTDOTDASH_ID);
   public static final BorderStyle WAVE = new BorderStyle("Wave", WAVE_ID);

   public final String NAME;
   public final int ID;

   private static final Logger m_Log = Logger.getLogger(BorderStyle.class);
   /**
    * Ordered so that ARRAY[id] holds the style with that ID; a new style must be appended at the
    * index equal to its ID.
    */
   private static final BorderStyle[] ARRAY = {
      NONE,
      SOLID,
      DASHED,
      DOTTED,
      DOUBLE,
      GROOVE,
      RIDGE,
      INSET,
      OUTSET,
      DOTDASH,
      DOTDOTDASH,
      WAVE,
   };

   /**
    * Null gives NONE silently; an unregistered name is logged and also gives NONE, so this
    * overload never returns null. Matching is case-sensitive: "Dashed" matches, "dashed" does not.
    */
   public static BorderStyle get(String name) {
      if (name == null) {
         return NONE;
      }
      BorderStyle style = BORDER_STYLE_MAP.get(name);
      if (style == null) {
         m_Log.error("Unknown border style: " + name);
         style = NONE;
      }
      return style;
   }

   /**
    * Unlike the name lookup, an ID outside 0..11 returns null.
    */
   public static BorderStyle get(int id) {
      if (id >= 0 && id < ARRAY.length) {
         return ARRAY[id];
      }
      return null;
   }

   protected BorderStyle(String name, int id) {
      NAME = name;
      ID = id;
      BORDER_STYLE_MAP.put(NAME, this);
   }

   /**
    * Returns null for NONE, GROOVE, RIDGE, INSET, OUTSET and unknown IDs; a negative width throws.
    */
   public static Stroke getStroke(int width, int style) {
      if (width < 0) {
         throw new IllegalArgumentException("Width error: " + width);
      }
      // Width 0 keeps a zero-width stroke but scales the dash patterns by 1, as BasicStroke
      // rejects a dash array of all zeros; e.g. DOTTED gets {1, 1} at width 0 and {3, 3} at width
      // 3.
      int tmpWidth = width;
      if (tmpWidth == 0) {
         tmpWidth = 1;
      }
      switch (style) {
         case SOLID_ID:
            return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
         case DASHED_ID:
            // Five widths on, two off: width 2 gives {10, 4}.
            return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[] {5 * tmpWidth, 2 * tmpWidth}, 0);
         case DOTTED_ID:
            return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[] {tmpWidth, tmpWidth}, 0);
         case DOUBLE_ID:
            return new DoubleStroke(width);
         case DOTDASH_ID:
            return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[] {tmpWidth, tmpWidth, 5 * tmpWidth, tmpWidth}, 0);
         case DOTDOTDASH_ID:
            return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 20, new float[] {tmpWidth, tmpWidth, tmpWidth, tmpWidth, 5 * tmpWidth, tmpWidth}, 0);
         case WAVE_ID:
            return new WaveStroke(20.0F, tmpWidth * 5, tmpWidth / 2.0F);
         default:
            return null;
      }
   }
}
