/*
 * Maps a Font description to the measurer for text set in it.
 */
package com.alvator.graphics.font;

public interface IFontMeasurerFactory {

  public IFontMeasurer getInstance(Font font);

}
