/*
 * Forwards color, stroke, draw and fill calls to a Graphics2D, so line-drawing code can target any
 * graphics context.
 */
package com.alvator.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Line drawer utility.
 */
public class GraphicsLineDrawable implements ILineDrawable
	{
	/**
	 * Must be set, by constructor or setGraphics, before any drawing call, since every method uses
	 * it directly.
	 */
	private Graphics2D g2;
	
	public GraphicsLineDrawable()
		{
		super();
		}
	
	public GraphicsLineDrawable(Graphics2D g)
		{
		setGraphics(g);
		}
	
	public void setGraphics(Graphics2D g2)
		{
		this.g2 = g2;
		}
	
	@Override
	public void setColor(Color color)
		{
		g2.setColor(color);
		}
	
	@Override
	public void draw(Shape element)
		{
		g2.draw(element);
		}
	
	@Override
	public void fill(Shape element)
		{
		g2.fill(element);
		}
	
	@Override
	public void setStroke(Stroke stroke)
		{
		g2.setStroke(stroke);
		}
	}
