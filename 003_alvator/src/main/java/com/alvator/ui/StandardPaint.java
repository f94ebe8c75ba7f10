/*
 * Provides named fill patterns as Paint objects, each built once from a tiled image and registered
 * under its lower-cased name in a shared static map. lookup resolves a name against that map, then
 * against StandardColor, then returns the caller's default. Each instance forwards the Paint
 * methods to the paint it loaded. If an image cannot be loaded, plain white is used instead. Image
 * files are looked for first under the application home directory and then on the class path.
 */
package com.alvator.ui;

import com.alvator.arch.Elixir;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public final class StandardPaint implements Paint {

   private String m_Name;
   private Paint m_Paint;
   private static Logger m_Log = Logger.getLogger(StandardPaint.class);

   /**
    * Static initializers run in source order, so this map must stay declared above the constants
    * below: every constructor call writes into it. Keys are lower-cased names, which makes lookup
    * case-insensitive.
    */
   private static Map<String, Paint> m_PaintMap = new TreeMap<String, Paint>();

   /**
    * Falls back to the blank NONE pattern when the name matches neither a pattern nor a colour. A
    * null name throws from toLowerCase.
    */
   public static Paint lookup(String name) {
      return lookup(name, StandardPaint.NONE);
   }

   /**
    * The search order is registered patterns, then named colours, then the given default. For
    * example, "DIAG" becomes "diag" and returns the DIAG constant. The (Color) null argument
    * chooses the StandardColor overload and makes it report a miss as null rather than
    * substituting a colour.
    */
   public static Paint lookup(String name, Paint defaultColor) {
      Paint ret = m_PaintMap.get(name.toLowerCase());
      if (ret != null) {
         return ret;
      }
      ret = StandardColor.lookup(name, (Color) null);
      if (ret != null) {
         return ret;
      }
      return defaultColor;
   }

   public static final StandardPaint DIAG = new StandardPaint("Diag", "diag.png");
   public static final StandardPaint DIAG2 = new StandardPaint("Diag2", "diag2.png");
   public static final StandardPaint HORIZ = new StandardPaint("Horiz", "horiz.png");
   public static final StandardPaint HORIZ2 = new StandardPaint("Horiz2", "horiz2.png");
   public static final StandardPaint NONE = new StandardPaint("None", "none.png");
   public static final StandardPaint RDIAG = new StandardPaint("RDiag", "rdiag.png");
   public static final StandardPaint RDIAG2 = new StandardPaint("RDiag2", "rdiag2.png");
   public static final StandardPaint STITCH = new StandardPaint("Stitch", "stitch.png");
   public static final StandardPaint VERT = new StandardPaint("Vert", "vert.png");
   public static final StandardPaint VERT2 = new StandardPaint("Vert2", "vert2.png");
   public static final StandardPaint VWAVE = new StandardPaint("VWave", "vwave.png");
   public static final StandardPaint WAVE = new StandardPaint("Wave", "wave.png");

   /**
    * Registration happens even when loading fails, so a name still resolves, to Color.WHITE, after
    * a missing or unreadable image.
    */
   private StandardPaint(String name, String resourceName) {
      m_Name = name;
      try {
         m_Paint = buildTexturedPaint(resourceName);
      } catch (IOException e) {
         m_Log.error("Unable to load Paint: " + resourceName + ": " + e);
         m_Paint = Color.WHITE;
      }
      m_PaintMap.put(m_Name.toLowerCase(), this);
   }

   /**
    * Delegates to the texture or fallback colour chosen at construction.
    */
   public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
      AffineTransform xform, RenderingHints hints) {
      return m_Paint.createContext(cm, deviceBounds, userBounds, xform, hints);
   }

   public int getTransparency() {
      return m_Paint.getTransparency();
   }

   private static Paint buildTexturedPaint(String resourceName) throws IOException {
      final BufferedImage image;
      // ImageIO.read returns null for an unrecognised format, which is reported below as an
      // IOException.
      InputStream input = getInputStream(resourceName);
      try {
         image = ImageIO.read(input);
      } finally {
         input.close();
      }
      if (image == null) {
         throw new IOException("Unrecognised image format: " + resourceName);
      }
      // The anchor rectangle is one image in size at the origin, so the pattern repeats every
      // width by height units in user space. For example, an 8x8 image repeats every 8 units.
      return new TexturePaint(image, new Rectangle2D.Float(0.0f, 0.0f, image.getWidth(),
         image.getHeight()));
   }

   /**
    * A file in <home>/resources/fill takes precedence over the class-path resource of the same
    * name. The caller owns and must close the returned stream.
    */
   private static InputStream getInputStream(String resourceName) throws IOException {
      File fillDir = new File(new File(Elixir.getHomeDir(), "resources"), "fill");
      if (new File(fillDir, resourceName).exists()) {
         return new FileInputStream(new File(fillDir, resourceName));
      }
      InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream(
         "resources/fill/" + resourceName);
      if (input == null) {
         throw new IOException("Resource stream not found: resources/fill/" + resourceName);
      }
      return input;
   }

}
