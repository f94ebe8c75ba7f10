/*
 * Writes sample eye files, for the tests or from the command line. writeEye opens an EyeWriter,
 * draws each page through drawPage and adds a bookmark for every odd page. It sets the bookmark
 * tree and then closes the writer. drawPage defines its pen, colours, font and image anew on each
 * page before drawing with them. It then draws an ellipse and a string through GraphicsToGlint,
 * the way an AWT Graphics would.
 */
package com.alvator.glint;

import com.alvator.glint.IGlint.ColorId;
import com.alvator.glint.IGlint.FontId;
import com.alvator.glint.IGlint.PenId;
import com.alvator.glint.g.GraphicsToGlint;
import com.alvator.util.TOC;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes sample glint files with the tree's own writers: an eye of several pages with text, lines,
 * rectangles, an image, a link to page 3 and one bookmark per two pages.
 * Run: java -cp target/classes:target/test-classes:... com.alvator.glint.GlintSamples out.glint [pages]
 */
public class GlintSamples
{
    /**
     * Page width and height in the units that init and the draw calls use; GraphicsToGlint's area
     * is W/20 by H/20.
     */
    public static final int W = 11906, H = 16838;

    public static void main(String[] args) throws IOException
    {
        // Without a page count, four pages are written with sharing on.
        writeEye(new FileOutputStream(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 4, true);
    }

    public static void writeEye(OutputStream os, int pages, boolean share) throws IOException
    {
        EyeWriter eye = new EyeWriter("Sample report", os, share);
        TOC root = new TOC();
        // One small solid green ARGB image is made once and drawn on every page.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        Graphics ig = img.getGraphics();
        ig.setColor(java.awt.Color.GREEN);
        ig.fillRect(0, 0, 40, 30);
        for (int p = 1; p <= pages; p++)
        {
            IGlint g = eye.newPage();
            g.init(W, H, GraphicsCodes.ORIENTATION_PORTRAIT);
            drawPage(g, p, img);
            // Page p opens Chapter (p+1)/2 with its top at (p-1)*H, so pages 1, 3 and 5 give
            // Chapters 1, 2 and 3.
            if (p % 2 == 1)
                new TOC(root, "Chapter " + (p + 1) / 2, (p - 1) * H, W, H);
        }
        eye.setTick(root);
        eye.close();
    }

    public static void drawPage(IGlint g, int p, BufferedImage img)
    {
        PenId pen = g.definePen(Pen.newInstance(Color.BLUE, 20));
        ColorId fill = g.defineColor(Color.newInstance(0xFFFFE0E0));
        ColorId black = g.defineColor(Color.BLACK);
        FontId font = g.defineFont(Font.newInstance("SansSerif", Font.STYLE_BOLD, 480));
        g.drawText(font, black, 1440, 1440, GraphicsCodes.TEXT_ALIGN_LEFT, "Page " + p);
        g.drawLine(pen, 1440, 1800, W - 1440, 1800);
        g.drawRect(pen, fill, 1440, 2400, 4000, 2000);
        g.drawImage(g.defineImage(Image.getInstance(img, "logo")), 6000, 2400);
        g.setURL("file:sample.glint#page3", null);
        g.drawText(font, g.defineColor(Color.BLUE), 1440, 6000, GraphicsCodes.TEXT_ALIGN_LEFT, "Go to page 3");
        g.resetURL();
        // Each Graphics unit is 20 page units, so the oval at (72, 340) sized 120 by 60 is
        // recorded at 1440, 6800 sized 2400 by 1200.
        Graphics gg = new GraphicsToGlint(g, new Rectangle(0, 0, W / 20, H / 20));
        gg.setColor(java.awt.Color.RED);
        gg.drawOval(72, 340, 120, 60);
        gg.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 14));
        gg.drawString("Drawn through Graphics", 72, 440);
        g.flush();
    }
}
