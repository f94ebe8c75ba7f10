/*
 * A Swing Border built from up to eight images and an optional Title, all read from a repository
 * folder. getBorder loads four edge and four corner images by fixed file names plus title.xml; any
 * missing piece stays null and is skipped when painting. paintBorder first draws the corners and
 * narrows the span each edge may cover, then tiles each edge image within its span under a clip,
 * and finally paints the title over the whole rectangle. Insets come only from the edge images, so
 * corner sizes never affect them.
 */
package com.alvator.border;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * A Border that draws corner and edge images around the border
 * and clips edge images as needed.
 * The corners are guaranteed to show in their entirety and
 * be in the correct place.
 */
public class ImageBorder implements Border
{
    public static ImageBorder getBorder(String name, ArgumentMap.ICallback cb)
    {
        ImageBorder border = new ImageBorder();
        Repository r = Elixir.get(Repository.class);

        FileObject folder = r.getFileJ(name);
        // A missing name or a data file yields null rather than a border; a folder without any of
        // the expected files still gives a border that paints nothing.
        if ((folder == null) || folder.isData()) {
            return null;
        }
        border.setT(getImage(folder, "top.png"));
        border.setL(getImage(folder, "left.png"));
        border.setB(getImage(folder, "bottom.png"));
        border.setR(getImage(folder, "right.png"));
        border.setTLCorner(getImage(folder, "topleft.png"));
        border.setTRCorner(getImage(folder, "topright.png"));
        border.setBLCorner(getImage(folder, "bottomleft.png"));
        border.setBRCorner(getImage(folder, "bottomright.png"));
        border.setTitle(getTitle(folder, "title.xml", cb));
        return border;
    }

    private static BufferedImage getImage(FileObject root, String name)
    {
        // Returns null when the child is missing or the read fails with a logged IOException; when
        // ImageIO has no reader, its null is returned unchanged.
        FileObject fo = root.getChild(name);
        if (fo == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = fo.getInputStream();
            return ImageIO.read(is);
        } catch (IOException ex) {
            Logger.getLogger(ImageBorder.class).warn(
                "Can't read image at " + fo.getPath() + ": " + ex, ex);
            return null;
        } finally {
            FileUtil.close(is);
        }
    }

    public static Title getTitle(FileObject root, String name, ArgumentMap.ICallback cb)
    {
        FileObject fo = root.getChild(name);
        if (fo == null) {
            return null;
        }
        SAXBuilder sb = new SAXBuilder();
        // don't resolve external entities or DTDs
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        InputStream is = null;
        try {
            is = fo.getInputStream();
            Document doc = sb.build(is);
            // Only attributes of the root element are read, whatever its name; an absent attribute
            // gives null, which the Title setters ignore, so the default stays.
            Element title = doc.getRootElement();
            Title t = new Title();
            t.setX(title.getAttributeValue("x"));
            t.setY(title.getAttributeValue("y"));
            t.setFontName(title.getAttributeValue("font-name"));
            t.setFontSize(title.getAttributeValue("font-size"));
            t.setFontBold(title.getAttributeValue("font-bold"));
            t.setFontItalic(title.getAttributeValue("font-italic"));
            t.setFontUnderline(title.getAttributeValue("font-underline"));
            t.setFontStrikethrough(title.getAttributeValue("font-strikethrough"));
            t.setFontColor(title.getAttributeValue("font-color"));
            t.setTextAlign(title.getAttributeValue("text-align"));
            t.setCallback(cb);
            return t;
        } catch (Exception ex) {
            return null;
        } finally {
            FileUtil.close(is);
        }
    }

    public void setB(BufferedImage b)
    {
        m_B = b;
    }

    public void setBLCorner(BufferedImage corner)
    {
        m_BLCorner = corner;
    }

    public void setBRCorner(BufferedImage corner)
    {
        m_BRCorner = corner;
    }

    public void setL(BufferedImage l)
    {
        m_L = l;
    }

    public void setR(BufferedImage r)
    {
        m_R = r;
    }

    public void setT(BufferedImage t)
    {
        m_T = t;
    }

    public void setTLCorner(BufferedImage corner)
    {
        m_TLCorner = corner;
    }

    public void setTRCorner(BufferedImage corner)
    {
        m_TRCorner = corner;
    }

    public void setTitle(Title title)
    {
        m_Title = title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getBorderInsets(Component c)
    {
        // java.awt.Insets takes top, left, bottom, right in that order.
        return new Insets(getTopInset(), getLeftInset(),
            getBottomInset(), getRightInset());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBorderOpaque()
    {
        return false;
    }

    public void setText(String text)
    {
        // Without a title.xml there is no Title, and the text is dropped.
        if (m_Title != null) {
            m_Title.setText(text);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
                            int height)
    {
        // Each edge at first spans the whole side, and each corner drawn below narrows the spans
        // it touches.
        int startTopX = x;
        int stopTopX = x + width;
        int startBottomX = x;
        int stopBottomX = x + width;
        int startLeftY = y;
        int stopLeftY = y + height;
        int startRightY = y;
        int stopRightY = y + height;

        if (m_TLCorner != null) {
            g.drawImage(m_TLCorner, x, y, null);
            // For example, with x 0, width 200 and a 20-pixel-wide top-left corner, the top edge
            // starts at 20.
            startTopX = x + m_TLCorner.getWidth(); // ajust horz position
            startLeftY = y + m_TLCorner.getHeight();
        }
        if (m_TRCorner != null) {
            g.drawImage(m_TRCorner, x + width - m_TRCorner.getWidth(),
                y, null);
            // With a 20-pixel-wide top-right corner and width 200, the top edge stops at 180, so
            // it is tiled over 20 to 180.
            stopTopX = x + width - m_TRCorner.getWidth();
            startRightY = y + m_TRCorner.getHeight();
        }
        if (m_BLCorner != null) {
            g.drawImage(m_BLCorner, x, y + height -
                m_BLCorner.getHeight(), null);
            startBottomX = x + m_BLCorner.getWidth();
            stopLeftY = y + height - m_BLCorner.getHeight();
        }
        if (m_BRCorner != null) {
            g.drawImage(m_BRCorner, x + width - m_BRCorner.getWidth(),
                y + height - m_BRCorner.getHeight(), null);
            stopBottomX = x + width - m_BRCorner.getWidth();
            stopRightY = y + height - m_BRCorner.getHeight();
        }

        if (m_T != null) {
            hdraw(g, m_T, y, startTopX, stopTopX);
        }
        if (m_B != null) {
            // The bottom edge is aligned so that its lower row meets the bottom of the rectangle.
            hdraw(g, m_B, y + height - m_B.getHeight(), startBottomX,
                stopBottomX);
        }
        if (m_L != null) {
            vdraw(g, m_L, x, startLeftY, stopLeftY);
        }
        if (m_R != null) {
            vdraw(g, m_R, x + width - m_R.getWidth(), startRightY,
                stopRightY);
        }
        if (m_Title != null) {
            // The title is laid out against the full rectangle, not the area inside the insets.
            m_Title.paint((Graphics2D) g, new Rectangle(x, y, width,
                height));
        }
    }

    /**
     * Tiles the image horizontally between startx and stopx.
     */
    protected void hdraw(Graphics g, BufferedImage im, int y, int startx,
                         int stopx)
    {
        int w = im.getWidth();
        int h = im.getHeight();
        int xpos = startx;
        Shape oldClip = g.getClip();
        // clipRect intersects with the current clip, so the last tile is cut at stopx. For
        // example, a 30-wide tile over 20 to 180 is drawn at 20, 50, up to 170, and that last one
        // is trimmed from 200 back to 180; the old clip is then restored so later drawing is not
        // limited.
        g.clipRect(startx, y, stopx - startx, h); // clip center border
        // properly
        while (xpos < stopx) {
            g.drawImage(im, xpos, y, null);
            xpos += w;
        }
        g.setClip(oldClip);
    }

    /**
     * Tiles the image vertically between starty and stopy.
     */
    protected void vdraw(Graphics g, BufferedImage im, int x, int starty,
                         int stopy)
    {
        int w = im.getWidth();
        int h = im.getHeight();
        int ypos = starty;
        Shape oldClip = g.getClip();
        // The same clipping holds vertically, so tiles never run into the bottom corners.
        g.clipRect(x, starty, w, stopy - starty);
        while (ypos < stopy) {
            g.drawImage(im, x, ypos, null);
            ypos += h;
        }
        g.setClip(oldClip);
    }

    protected int getTopInset()
    {
        // Each inset equals the thickness of the matching edge image, or 0 when there is none.
        return m_T != null ? m_T.getHeight() : 0;
    }

    protected int getLeftInset()
    {
        return m_L != null ? m_L.getWidth() : 0;
    }

    protected int getBottomInset()
    {
        return m_B != null ? m_B.getHeight() : 0;
    }

    protected int getRightInset()
    {
        return m_R != null ? m_R.getWidth() : 0;
    }

    private BufferedImage m_TLCorner;
    private BufferedImage m_TRCorner;
    private BufferedImage m_BLCorner;
    private BufferedImage m_BRCorner;
    private BufferedImage m_T;
    private BufferedImage m_L;
    private BufferedImage m_B;
    private BufferedImage m_R;
    private Title m_Title;
}
