/*
 * Gives pixels whose low 24 RGB bits equal the given colour alpha 0 and all other pixels alpha
 * 255; setting canFilterIndexColorModel lets palette images be filtered per palette entry.
 */
package com.alvator.ui;

import java.awt.image.RGBImageFilter;

public class TransparentFilter extends RGBImageFilter {

  public TransparentFilter(int transparentColour) {
    transparent = transparentColour;
    canFilterIndexColorModel = true;
  }

  public int filterRGB(int x, int y, int rgb) {
		int         test;
		int         alpha;
    
		test = rgb & 0x00ffffff;
		alpha = (test == transparent) ? 0 : 255;
		alpha = alpha << 24;
    
		return( alpha | test );
	}
  
  private int transparent = 0;

}
