/*
 * A fixed-size icon of m_Dimension that paints an ImageIcon in one of three modes. TYPE_CLIP draws
 * the image at its natural size, cut to the box. TYPE_ZOOM scales it to fit while keeping its
 * aspect ratio and centers it. TYPE_STRETCH scales it to fill the box and ignores the ratio. Each
 * mode saves the clip, narrows it to the box and restores it afterwards; any other type paints
 * nothing.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**An icon that zooms image to specified size.
 *
 */
public class ZoomIcon implements Icon {

	public static final int TYPE_CLIP = 1;
	public static final int TYPE_ZOOM = 2;
	public static final int TYPE_STRETCH = 3;

	private ImageIcon m_Image;
	private Dimension m_Dimension;
	private int m_Type;

	public ZoomIcon(ImageIcon image, Dimension d, int type) {
		m_Image = image;
		m_Dimension = d;
		m_Type = type;
	}

	// ***** Icon Methods *****************************************************

	public void paintIcon(Component c, Graphics g, int x, int y) {

		if (m_Type == TYPE_CLIP) {
			// The previous clip is saved so that clipRect, which only intersects, can be undone
			// after drawing.
			Shape clip = g.getClip();
			g.clipRect(x, y, m_Dimension.width, m_Dimension.height);
			g.drawImage(m_Image.getImage(), x, y, null);
			g.setClip(clip);
		} else if (m_Type == TYPE_ZOOM) {

			float width = m_Image.getIconWidth();
			float height = m_Image.getIconHeight();

			// The larger ratio names the side that limits the fit. For a 200x100 image in a 50x50
			// box the ratios are 4 and 2, so the image is drawn at 50x25 with yoff = 12. A 20x10
			// image gives 0.4 and 0.2 and is scaled up to the same 50x25.
			float widthRatio = width / m_Dimension.width;
			float heightRatio = height / m_Dimension.height;
			float ratio = Math.max(widthRatio, heightRatio);

			int sourceWidth = (int) (width / ratio);
			int sourceHeight = (int) (height / ratio);

			int xoff = (m_Dimension.width - sourceWidth) / 2;
			int yoff = (m_Dimension.height - sourceHeight) / 2;

			Shape clip = g.getClip();
			g.clipRect(x, y, m_Dimension.width, m_Dimension.height);
			g.drawImage(m_Image.getImage(),
				x + xoff,
				y + yoff,
				x + xoff + sourceWidth,
				y + yoff + sourceHeight,
				0,
				0,
				(int) width,
				(int) height,
				null);
			g.setClip(clip);
		} else if (m_Type == TYPE_STRETCH) {

			// The whole source image is mapped onto the full box, so a 200x100 image in a 50x50
			// box is squeezed twice as hard horizontally.
			int width = m_Image.getIconWidth();
			int height = m_Image.getIconHeight();

			Shape clip = g.getClip();
			g.clipRect(x, y, m_Dimension.width, m_Dimension.height);
			g.drawImage(m_Image.getImage(),
				x,
				y,
				x + m_Dimension.width,
				y + m_Dimension.height,
				0,
				0,
				width,
				height,
				null);
			g.setClip(clip);
		}
	}

	public int getIconWidth() {
		return m_Dimension.width;
	}

	public int getIconHeight() {
		return m_Dimension.height;
	}
}
