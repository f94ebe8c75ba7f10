/*
 * Minimal drawing surface: set color and stroke, then draw or fill shapes.
 */
package com.alvator.graphics;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Line drawer utility.
 */
public interface ILineDrawable
	{
	void setColor(Color color);
	
	void draw(Shape element);
	
	void fill(Shape element);
	
	void setStroke(Stroke stroke);
	}
