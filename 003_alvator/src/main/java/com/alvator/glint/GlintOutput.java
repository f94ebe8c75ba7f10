/*
 * Turns drawing calls into a compact binary command stream written through one DataOutputStream.
 * The constructor wraps the target stream and hands that same stream to a ResourceManager, so
 * fonts, colours, images, pens and strings are registered through the manager while drawing calls
 * write records directly to m_Out. Drawing methods refer to resources only by the short ids the
 * manager returns. init must run first to write the header and fix page size and orientation. Each
 * later call appends a record: a one-byte opcode from GraphicsCodes, then its operands in a fixed
 * order. Any IOException is rethrown as a GlintException naming the operation.
 */
package com.alvator.glint;

import com.alvator.util.StringUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A reader of the stream must consume operands in exactly the order each method writes them,
 * because records carry no length field.
 */
public class GlintOutput implements IGlint, GraphicsCodes {
    /**
     * Messages for the IllegalArgumentException thrown when a required resource id is null, before
     * anything is written.
     */
    private static final String NULL_PEN = "Null pen";
    private static final String NULL_FILL = "Null fill";
    private static final String NULL_IMAGE = "Null image";
    private static final String NULL_FONT = "Null font";

    private static final String NULL_RGB = "Null rgb";
    private static final String NULL_TEXT = "Null text";

    /**
     * Leaves m_Out and m_ResourceManager null, so a subclass using this constructor must assign
     * both before any drawing or define call.
     */
    protected GlintOutput() {}

    /**
     * Reuses the stream if it is already a DataOutputStream, which avoids stacking a second buffer
     * layer over it.
     */
    public GlintOutput(OutputStream out) {
        if (out instanceof DataOutputStream)
            m_Out = (DataOutputStream)out;
        else
            m_Out = new DataOutputStream(out);
        // Must follow the assignment of m_Out, because the resource manager is constructed around
        // that stream and would otherwise receive null.
        initResourceManager();
    }

    /**
     * Writes the stream header: marker bytes, version bytes, width and height as 4-byte ints, then
     * orientation as a single byte.
     */
    public void init(int width, int height, int orientation) {
        // m_Orientation is zero only until the first successful init, so later calls are ignored.
        // If a caller passes orientation 0, the guard stays open and the header could be written
        // again.
        if (m_Orientation == 0) {
            m_Width = width;
            m_Height = height;
            m_Orientation = orientation;
            try {
                m_Out.write(MARKER.bytes());
                m_Out.write(VERSION.bytes());
                m_Out.writeInt(m_Width);
                m_Out.writeInt(m_Height);
                // DataOutputStream.write(int) keeps only the low 8 bits, so orientation values
                // must fit in 0 to 255.
                m_Out.write(m_Orientation);
            } catch (IOException e) {
                throw new GlintException("init", e);
            }
        }
    }

    /**
     * Public, so calling it again replaces the manager and every id issued by the old one.
     */
    public void initResourceManager() {
        m_ResourceManager = new ResourceManager(m_Out);
    }
    
    /**
     * The define methods delegate to the manager and return its id, which the drawing methods
     * write as a two-byte short.
     */
    public FontId defineFont(Font font) {
    	return m_ResourceManager.defineFont(font);
    }

    public ColorId defineColor(Color color) {
    	return m_ResourceManager.defineColor(color);
    }

    public ImageId defineImage(Image image) {
    	return m_ResourceManager.defineImage(image);
    }

    public PenId definePen(Pen pen) {
    	return m_ResourceManager.definePen(pen);
    }

    public StringId defineString() {
    	return m_ResourceManager.defineString();
    }

    public void setString(StringId id, String text) {
    	m_ResourceManager.setString(id, text);
    }

    /**
     * The get methods map an id back to the resource registered under it. drawScaledImage relies
     * on getImage to read the image's size.
     */
    public Font getFont(FontId id) {
    	return m_ResourceManager.getFont(id);
    }

    public Color getColor(ColorId id) {
    	return m_ResourceManager.getColor(id);
    }

    public Image getImage(ImageId id) {
    	return m_ResourceManager.getImage(id);
    }

    public Pen getPen(PenId id) {
    	return m_ResourceManager.getPen(id);
    }

    public String getString(StringId id) {
    	return m_ResourceManager.getString(id);
    }

    public int getWidth() {
        return m_Width;
    }

    public int getHeight() {
        return m_Height;
    }

    public int getOrientation() {
        return m_Orientation;
    }

    /**
     * Adds the delta to the tracked origin and records the relative move. A (0, 0) offset writes
     * nothing, so no empty record reaches the stream.
     */
    public void offsetOrigin(int dx, int dy) {
        if ((dx != 0) || (dy != 0)) {
            m_OriginX += dx;
            m_OriginY += dy;
            try {
                m_Out.write(OFFSET_ORIGIN);
                m_Out.writeInt(dx);
                m_Out.writeInt(dy);
            } catch (IOException e) {
                throw new GlintException("offsetOrigin", e);
            }
        }
    }

    /**
     * Unlike offsetOrigin, this always writes a record, even when the origin is unchanged.
     */
    public void setOrigin(int x, int y) {
        m_OriginX = x;
        m_OriginY = y;
        try {
            m_Out.write(SET_ORIGIN);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
        } catch (IOException e) {
            throw new GlintException("setOrigin", e);
        }
    }

    public int getOriginX() {
        return m_OriginX;
    }

    public int getOriginY() {
        return m_OriginY;
    }

    /**
     * The record form depends on the target. When StringUtil.isEmpty reports it empty, SET_URL_1
     * carries only the url. Otherwise SET_URL_2 carries url then target.
     */
    public void setURL(String url, String target) {
        if (url == null) {
            throw new IllegalArgumentException("Null url");
        }
        try {
            if (StringUtil.isEmpty(target)) {
                m_Out.write(SET_URL_1);
                // writeUTF stores a two-byte length prefix before modified UTF-8, so a string
                // whose encoding exceeds 65535 bytes fails and surfaces as a GlintException.
                m_Out.writeUTF(url);
            } else {
                m_Out.write(SET_URL_2);
                m_Out.writeUTF(url);
                m_Out.writeUTF(target);
            }
        } catch (IOException e) {
            throw new GlintException("setURL", e);
        }
    }

    /**
     * Writes only the one-byte RESET_URL opcode, with no operands.
     */
    public void resetURL() {
        try {
            m_Out.write(RESET_URL);
        } catch (IOException e) {
            throw new GlintException("setURL", e);
        }
    }

    /**
     * Rectangular clip record: opcode then four 4-byte ints for x, y, width and height. popClip
     * writes the matching POP_CLIP opcode.
     */
    public void pushClip(int x, int y, int width, int height) {
        try {
            m_Out.write(PUSH_CLIP);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
        } catch (IOException e) {
            throw new GlintException("pushClip", e);
        }
    }

    /**
     * The overload with arc sizes writes PUSH_ROUND_CLIP. cellMask is written as one byte, so only
     * its low 8 bits survive.
     */
    public void pushClip(int x, int y, int width, int height, int arcWidth, int arcHeight, int cellMask) {
        try {
            m_Out.write(PUSH_ROUND_CLIP);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
            m_Out.writeInt(arcWidth);
            m_Out.writeInt(arcHeight);
            m_Out.write(cellMask);
        } catch (IOException e) {
            throw new GlintException("pushClip", e);
        }
    }

    public void popClip() {
        try {
            m_Out.write(POP_CLIP);
        } catch (IOException e) {
            throw new GlintException("popClip", e);
        }
    }

    /**
     * Picks the most compact record for the segment. Vertical and horizontal lines omit one
     * coordinate that a reader can rebuild from the other point.
     */
    public void drawLine(PenId penId, int x1, int y1, int x2, int y2) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        try {
            // The vertical test runs first, so a zero-length line such as (5,5)-(5,5) is written
            // as VLINE with y1 = y2 = 5.
            if (x1 == x2) {
                m_Out.write(VLINE);
                m_Out.writeShort(penId.id);
                m_Out.writeInt(x1);
                m_Out.writeInt(y1);
                m_Out.writeInt(y2);
            } else if (y1 == y2) {
                m_Out.write(HLINE);
                m_Out.writeShort(penId.id);
                m_Out.writeInt(x1);
                m_Out.writeInt(y1);
                m_Out.writeInt(x2);
            } else {
                m_Out.write(LINE);
                m_Out.writeShort(penId.id);
                m_Out.writeInt(x1);
                m_Out.writeInt(y1);
                m_Out.writeInt(x2);
                m_Out.writeInt(y2);
            }
        } catch (IOException e) {
            throw new GlintException("drawLine", e);
        }
    }

    /**
     * Writes xPoints.length as the point count, then interleaved x,y pairs. yPoints must have at
     * least that many entries, or the loop throws ArrayIndexOutOfBoundsException after part of the
     * record has been written.
     */
    public void drawPolyline(PenId penId, int[] xPoints, int[] yPoints) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        try {
            m_Out.write(POLYLINE);
            m_Out.writeShort(penId.id);
            m_Out.writeInt(xPoints.length);
            for (int i = 0; i < xPoints.length; i++) {
                m_Out.writeInt(xPoints[i]);
                m_Out.writeInt(yPoints[i]);
            }
        } catch (IOException e) {
            throw new GlintException("drawPolyline", e);
        }
    }

    /**
     * Filled-shape records share one prefix: opcode, pen id, fill id (two bytes each), then 4-byte
     * geometry ints. Both ids are required even when nothing is meant to be stroked or filled.
     */
    public void drawRect(PenId penId, ColorId fillId, int x, int y, int width, int height) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        if (fillId == null) {
            throw new IllegalArgumentException(NULL_FILL);
        }
        try {
            m_Out.write(RECT);
            m_Out.writeShort(penId.id);
            m_Out.writeShort(fillId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
        } catch (IOException e) {
            throw new GlintException("drawRect", e);
        }
    }
    /**
     * side is written as one byte after the geometry. It is meant to be a combination of the
     * RECT_SIDE_* flags, for example 1|8 = 9 for left and bottom.
     */
    public void drawCellRect(PenId penId, ColorId fillId, int x, int y, int width, int height, int side) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        if (fillId == null) {
            throw new IllegalArgumentException(NULL_FILL);
        }
        try {
            m_Out.write(CELL_RECT);
            m_Out.writeShort(penId.id);
            m_Out.writeShort(fillId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
            m_Out.write(side);
        } catch (IOException e) {
            throw new GlintException("drawRect", e);
        }
    }

    /**
     * Same layout as drawRect, followed by the arc width and arc height as two more ints.
     */
    public void drawRoundRect(PenId penId, ColorId fillId, int x, int y, int width, int height, int arcW, int arcH) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        if (fillId == null) {
            throw new IllegalArgumentException(NULL_FILL);
        }
        try {
            m_Out.write(ROUND_RECT);
            m_Out.writeShort(penId.id);
            m_Out.writeShort(fillId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
            m_Out.writeInt(arcW);
            m_Out.writeInt(arcH);
        } catch (IOException e) {
            throw new GlintException("drawRoundRect", e);
        }
    }

    /**
     * Combines the round-rect layout with a trailing one-byte cellMask, matching the round clip
     * record.
     */
    public void drawRoundCellRect(PenId penId, ColorId fillId, int x, int y, int width, int height, int arcW, int arcH, int cellMask) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        if (fillId == null) {
            throw new IllegalArgumentException(NULL_FILL);
        }
        try {
            m_Out.write(ROUND_CELL_RECT);
            m_Out.writeShort(penId.id);
            m_Out.writeShort(fillId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
            m_Out.writeInt(arcW);
            m_Out.writeInt(arcH);
            m_Out.write(cellMask);
        } catch (IOException e) {
            throw new GlintException("drawRoundCellRect", e);
        }
    }

    /**
     * Same operand layout as drawRect, under the ELLIPSE opcode.
     */
    public void drawEllipse(PenId penId, ColorId fillId, int x, int y, int width, int height) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        if (fillId == null) {
            throw new IllegalArgumentException(NULL_FILL);
        }
        try {
            m_Out.write(ELLIPSE);
            m_Out.writeShort(penId.id);
            m_Out.writeShort(fillId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
        } catch (IOException e) {
            throw new GlintException("drawEllipse", e);
        }
    }

    /**
     * Same point encoding as drawPolyline, with a fill id added after the pen id. The same length
     * rule applies to yPoints.
     */
    public void drawPolygon(PenId penId, ColorId fillId, int[] xPoints, int[] yPoints) {
        if (penId == null) {
            throw new IllegalArgumentException(NULL_PEN);
        }
        if (fillId == null) {
            throw new IllegalArgumentException(NULL_FILL);
        }
        try {
            m_Out.write(POLYGON);
            m_Out.writeShort(penId.id);
            m_Out.writeShort(fillId.id);
            m_Out.writeInt(xPoints.length);
            for (int i = 0; i < xPoints.length; i++) {
                m_Out.writeInt(xPoints[i]);
                m_Out.writeInt(yPoints[i]);
            }
        } catch (IOException e) {
            throw new GlintException("drawPolygon", e);
        }
    }

    /**
     * Draws the image at its natural size. Only the id and position are written.
     */
    public void drawImage(ImageId imageId, int x, int y) {
        if (imageId == null) {
            throw new IllegalArgumentException(NULL_IMAGE);
        }
        try {
            m_Out.write(IMAGE);
            m_Out.writeShort(imageId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
        } catch (IOException e) {
            throw new GlintException("drawImage", e);
        }
    }

    /**
     * Reads the registered image so that a request for its natural size can fall back to a plain
     * IMAGE record.
     */
    public void drawScaledImage(ImageId imageId, int x, int y, int width, int height) {
        if (imageId == null) {
            throw new IllegalArgumentException(NULL_IMAGE);
        }
        Image image = getImage(imageId);
        // Example: an image reporting 10 by 5 drawn at width 200 and height 100 satisfies both
        // products, so an IMAGE record is emitted. Width 201 would produce a SCALED_IMAGE record.
        if ((image.getWidth() * 20 == width) && (image.getHeight() * 20 == height)) {
            drawImage(imageId, x, y);
            return;
        }
        try {
            m_Out.write(SCALED_IMAGE);
            m_Out.writeShort(imageId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
        } catch (IOException e) {
            throw new GlintException("drawScaledImage", e);
        }
    }

    /**
     * u and v give the source offset inside the image. width and height are written once, so
     * source and destination regions are the same size.
     */
    public void drawSubImage(ImageId imageId, int x, int y, int u, int v, int width, int height) {
        if (imageId == null) {
            throw new IllegalArgumentException(NULL_IMAGE);
        }
        try {
            m_Out.write(SUB_IMAGE);
            m_Out.writeShort(imageId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(u);
            m_Out.writeInt(v);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
        } catch (IOException e) {
            throw new GlintException("drawSubImage", e);
        }
    }

    /**
     * The destination rectangle is written before the source rectangle, and a reader must consume
     * them in that order.
     */
    public void drawScaledSubImage(ImageId imageId, int x, int y, int width, int height, int srcX, int srcY, int srcWidth, int srcHeight) {
        if (imageId == null) {
            throw new IllegalArgumentException(NULL_IMAGE);
        }
        try {
            m_Out.write(SCALED_SUB_IMAGE);
            m_Out.writeShort(imageId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
            m_Out.writeInt(srcX);
            m_Out.writeInt(srcY);
            m_Out.writeInt(srcWidth);
            m_Out.writeInt(srcHeight);
        } catch (IOException e) {
            throw new GlintException("drawScaledSubImage", e);
        }
    }

    /**
     * The alignment selects the opcode, so the alignment itself is never written. The shared
     * operands are font id, colour id, x, y, then the UTF text.
     */
    public void drawText(FontId fontId, ColorId colorId, int x, int y, int align, String text) {
        if (fontId == null) {
            throw new IllegalArgumentException(NULL_FONT);
        }
        if (colorId == null) {
            throw new IllegalArgumentException(NULL_RGB);
        }
        try {
            if (align == TEXT_ALIGN_LEFT) {
                m_Out.write(LEFT_TEXT);
            } else if (align == TEXT_ALIGN_RIGHT) {
                m_Out.write(RIGHT_TEXT);
            } else if (align == TEXT_ALIGN_CENTER) {
                m_Out.write(CENTER_TEXT);
            } else {
                // An alignment outside the three TEXT_ALIGN_* values writes nothing and raises no
                // error, so the text is silently dropped.
                return;
            }
            m_Out.writeShort(fontId.id);
            m_Out.writeShort(colorId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeUTF(text);
        } catch (IOException e) {
            throw new GlintException("drawText", e);
        }
    }

    /**
     * Uses a single opcode, with the available width written before the text in place of an
     * alignment.
     */
    public void drawJustifiedText(FontId fontId, ColorId colorId, int x, int y, int width, String text) {
        if (fontId == null) {
            throw new IllegalArgumentException(NULL_FONT);
        }
        if (colorId == null) {
            throw new IllegalArgumentException(NULL_RGB);
        }
        try {
            m_Out.write(JUSTIFIED_TEXT);
            m_Out.writeShort(fontId.id);
            m_Out.writeShort(colorId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeUTF(text);
        } catch (IOException e) {
            throw new GlintException("drawText", e);
        }
    }

    /**
     * Chooses the opcode from the alignment like drawText, then writes degrees as an int between y
     * and the text.
     */
    public void drawRotatedText(FontId fontId, ColorId colorId, int x, int y, int align, int degrees, String text) {
        if (fontId == null) {
            throw new IllegalArgumentException(NULL_FONT);
        }
        if (colorId == null) {
            throw new IllegalArgumentException(NULL_RGB);
        }
        // Checked before writing, so a null text cannot leave a half-written record in the stream.
        if (text == null) {
            throw new IllegalArgumentException(NULL_TEXT);
        }
        try {
            if (align == TEXT_ALIGN_LEFT) {
                m_Out.write(ROTATED_LEFT_TEXT);
            } else if (align == TEXT_ALIGN_RIGHT) {
                m_Out.write(ROTATED_RIGHT_TEXT);
            } else if (align == TEXT_ALIGN_CENTER) {
                m_Out.write(ROTATED_CENTER_TEXT);
            } else {
                return;
            }
            m_Out.writeShort(fontId.id);
            m_Out.writeShort(colorId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(degrees);
            m_Out.writeUTF(text);
        } catch (IOException e) {
            throw new GlintException("drawRotatedText", e);
        }
    }

    /**
     * Uses the justified layout with degrees added after the width.
     */
    public void drawRotatedJustifiedText(FontId fontId, ColorId colorId, int x, int y, int width, int degrees, String text) {

        if (fontId == null) {
            throw new IllegalArgumentException(NULL_FONT);
        }
        if (colorId == null) {
            throw new IllegalArgumentException(NULL_RGB);
        }
        if (text == null) {
            throw new IllegalArgumentException(NULL_TEXT);
        }
        try {
            m_Out.write(ROTATED_JUSTIFIED_TEXT);
            m_Out.writeShort(fontId.id);
            m_Out.writeShort(colorId.id);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(degrees);
            m_Out.writeUTF(text);
        } catch (IOException e) {
            throw new GlintException("drawRotatedJustifiedText", e);
        }
    }

    /**
     * Takes no font or colour id, only a box and the text. A null text reaches writeUTF unchecked,
     * after the opcode and box have been written.
     */
    public void drawRTF(int x, int y, int width, int height, String text) {
        try {
            m_Out.write(RTF_TEXT);
            m_Out.writeInt(x);
            m_Out.writeInt(y);
            m_Out.writeInt(width);
            m_Out.writeInt(height);
            m_Out.writeUTF(text);
        } catch (IOException e) {
            throw new GlintException("drawRTF", e);
        }
    }


    /**
     * Only flushes buffered bytes. The underlying stream stays open.
     */
    public void flush() {
        try {
            m_Out.flush();
        } catch (IOException e) {
            throw new GlintException("flush", e);
        }
    }

    /**
     * Shared by this writer and the resource manager built on it.
     */
    protected DataOutputStream m_Out;
    protected IResourceManager m_ResourceManager;
    protected int m_Width;
    protected int m_Height;
    /**
     * Zero means init has not run yet. init uses this as its guard.
     */
    protected int m_Orientation;

    /**
     * Running origin kept in step with the origin records written. offsetOrigin accumulates into
     * it, and setOrigin replaces it.
     */
    protected int m_OriginX;
    protected int m_OriginY;

}
