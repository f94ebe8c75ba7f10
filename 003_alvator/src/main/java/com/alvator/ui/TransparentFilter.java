package com.alvator.ui;

import java.awt.image.RGBImageFilter;

/** An <code>ImageFilter</code> that makes every pixel of one given
 * RGB color fully transparent and all other pixels fully opaque.
 *
 */
public class TransparentFilter extends RGBImageFilter {
	private int transparent = 0;

	/** Construct a <code>TransparentFilter</code> for the given
	 * transparency color.
	 *
	 */
	public TransparentFilter(int transparent) {
		this.transparent = transparent;
		// The result depends only on the color, not on position, so palette entries can be
		// filtered instead of every pixel.
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		// Turn a pixel "transparent" if it matches the transparency color
		int r = rgb & 0xffffff;
		// The transparent value must be a 0xRRGGBB value with zero in its top byte, or no pixel
		// ever matches.
		int a = r == transparent ? 0 : 255;
		return (a << 24) | r;
	}
}
