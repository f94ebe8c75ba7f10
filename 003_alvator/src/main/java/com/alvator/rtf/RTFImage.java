package com.alvator.rtf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Represents an image in the document, written as PNG data.
 */
public class RTFImage extends RTFChunk
{
    /**
     * Base percentage for picscalex/picscaley when the image is shown at its natural size. Word
     * 2003 output uses a plain 100 instead.
     */
    private static final int ZOOM_CONSTANT = 134;
    private static final int WORD_2003_ZOOM_CONSTANT = 100;

    private BufferedImage m_Image;
    private String        m_SizeMode;
    private int           m_Alignment;
    private int           m_X, m_Y, m_Width, m_Height;

    private boolean m_Word2003;

    public void setImage(BufferedImage im)
    {
	m_Image = im;
    }

    public void setSizeMode(String mode)
    {
	m_SizeMode = mode;
    }

    public void setAlignment(int align)
    {
	m_Alignment = align;
    }

    public void setBounds(int x, int y, int width, int height)
    {
	m_X = x; m_Y = y; m_Width = width; m_Height = height;
    }

    public void setWord2003(boolean word2003) {
	m_Word2003 = word2003;
    }

    /**
     * After this call write() outputs nothing, because it returns early when the image is null.
     */
    public void dispose()
    {
	m_Image.flush();
	m_Image = null;
    }

    public void write(RTFWriter out)
	throws IOException
    {
	if (m_Image == null) return;

	int zoom = (m_Word2003 ? WORD_2003_ZOOM_CONSTANT : ZOOM_CONSTANT);

	int iw = m_Image.getWidth();
	int ih = m_Image.getHeight();

	byte[] bytes = getBytes();

	out.push();
	out.command("pard");
	out.command("pvpg");
	out.command("phpg");
	out.command("posx" +m_X);
	out.command("posy" +m_Y);
	out.command("absw" +m_Width);
	// A negative absh makes the frame exactly m_Height tall rather than at least that tall.
	out.command("absh-" +m_Height);
	out.push();
	out.command("pict");
	out.command("picw" +iw);
	out.command("pich" +ih);
	// From here on iw and ih are in twips (pixels times 20), so a 100-pixel width gives
	// picwgoal2000. The crop and scale maths below compares them with the frame size.
	iw *= 20; ih *= 20;
	out.command("picwgoal" +iw);
	out.command("pichgoal" +ih);

	if ("Clip".equals(m_SizeMode)) {
	    // The image size is preserved.
	    out.command("picscalex" +zoom);
	    out.command("picscaley" +zoom);

	    int leftCrop = 0, rightCrop = 0, topCrop = 0, bottomCrop = 0;

	    // This is how far the image extends past the frame. It is negative when the image is
	    // smaller than the frame.
	    int diffx = iw -m_Width;
	    int diffy = ih -m_Height;
	    // Bits 1/2/4 select left, centre or right, and 8/0x10/0x20 select top, middle or bottom.
	    // The lowest set bit on each axis wins. If none is set on an axis, nothing is cropped on
	    // that axis.
	    if ((m_Alignment & 1) != 0) {
		// left aligned
		leftCrop = 0;
		rightCrop = diffx; // full cropping
	    } else if ((m_Alignment & 2) != 0) {
		// horizontally centred
		leftCrop = diffx /2;
		// Taking the remainder keeps the total crop equal to diffx when it is odd. For example,
		// diffx 7 gives 3 on the left and 4 on the right.
		rightCrop = diffx -leftCrop; // (maybe) evenly cropped on both sides
	    } else if ((m_Alignment & 4) != 0) {
		// right aligned
		leftCrop = diffx;
		rightCrop = 0; // full cropping
	    }

	    if ((m_Alignment & 8) != 0) {
		// top aligned
		topCrop = 0;
		bottomCrop = diffy; // full cropping
	    } else if ((m_Alignment & 0x10) != 0) {
		// vertically centred
		topCrop = diffy /2;
		bottomCrop = diffy -topCrop; // (maybe) evenly cropped on both sides
	    } else if ((m_Alignment & 0x20) != 0) {
		// bottom aligned
		topCrop = diffy;
		bottomCrop = 0; // full cropping
	    }

	    out.command("piccropl" +leftCrop);
	    out.command("piccropt" +topCrop);
	    out.command("piccropr" +rightCrop);
	    out.command("piccropb" +bottomCrop);

	} else if ("Stretch".equals(m_SizeMode)) {
	    // The image is stretched and all the pixels are always visible.
	    // Both sides are always fully used.

	    out.command("picscalex" +(m_Width *zoom)/iw);
	    // The scale is a percentage that fits the frame. For example, a 4000-twip frame, a
	    // 2000-twip image and zoom 100 give 200. A zero-sized image throws ArithmeticException
	    // here.
	    out.command("picscaley" +(m_Height *zoom)/ih);

	} else if ("Zoom".equals(m_SizeMode)) {

	    int xscale = (m_Width *zoom)/iw;
	    int yscale = (m_Height *zoom)/ih;
	    // Using the smaller scale on both axes keeps the aspect ratio and makes the whole image
	    // fit inside the frame.
	    int scale = Math.min(xscale, yscale); // One of the sides is necessarily unused.

	    out.command("picscalex" +scale);
	    out.command("picscaley" +scale);

	    int aw = (iw *scale)/100;
	    int ah = (ih *scale)/100;

	    if ((m_Alignment & 2) != 0) {
		// Possibly unused areas to the sides are evenly distributed.
		if (xscale != scale) {
		    // A negative left crop adds space: half the unused width, converted back to unscaled
		    // twips by *100/scale.
		    out.command("piccropl-" +(((m_Width -aw) *100) /(2 *scale)));
		}
	    } else if ((m_Alignment & 4) != 0) {
		// The unused area is cut from the left.
		if (xscale != scale) {
		    out.command("piccropl-" +(((m_Width -aw) *100) /scale));
		}
	    }

	    if ((m_Alignment & 0x10) != 0) {
		// Possibly unused areas to the top and bottom are evenly distributed.
		if (yscale != scale) {
		    out.command("piccropt-" +(((m_Height -ah) *100) /(2 *scale)));
		}
	    } else if ((m_Alignment & 0x20) != 0) {
		// The unused area is cut from the top.
		if (yscale != scale) {
		    out.command("piccropt-" +(((m_Height -ah) *100) /scale));
		}
	    }
	}
	// The PNG data must come after all the picture properties inside the pict group.
	out.command("pngblip");
	out.bytes(bytes);
	out.pop();
	out.command("par");
	out.pop();
    }

    /**
     * Encodes the image as PNG in memory. The writer then emits it as hex.
     */
    protected byte []getBytes()
	throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	ImageIO.write(m_Image, "png", baos);
	return baos.toByteArray();
    }
}
