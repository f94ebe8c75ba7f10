package com.alvator.glint.g2d;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

public class DoubleStroke implements Stroke {

private final int m_Width;

/**
 * Class constructor.
 */
public DoubleStroke(final int width) {
	super();
	m_Width = width;
}

public Shape createStrokedShape(final Shape shape) {
	// A copy of the rectangle passed in is modified. It is first grown by the stroke width, then
	// shrunk by width/3 three times, making the bands outer, gap and inner. With width 9 it grows
	// by 4 on each side and each band is 3 wide. Integer division can leave the bands uneven.
	if ( shape instanceof Rectangle) {
		final Rectangle r = new Rectangle((Rectangle)shape);
		final int halfWidth = m_Width / 2;
		r.x -= halfWidth;
		r.y -= halfWidth;
		r.width += m_Width;
		r.height += m_Width;
		
		// The area copies the rectangle at this point, so changing r afterwards does not change
		// the area.
		final Area area = new Area(r);
		final int offset = m_Width / 3;
		
		r.x += offset;
		r.y += offset;
		r.width -= (2 * offset);
		r.height -= (2 * offset);
		
		area.subtract(new Area(r));

		r.x += offset;
		r.y += offset;
		r.width -= (2 * offset);
		r.height -= (2 * offset);

		area.add(new Area(r));
		
		r.x += offset;
		r.y += offset;
		r.width -= (2 * offset);
		r.height -= (2 * offset);

		area.subtract(new Area(r));
		
		return area;
	} else {
		// Other shapes get an outline of width minus a third, and that outline is then stroked
		// again at a third of the width, which gives two parallel lines.
		final Shape inset = new BasicStroke(m_Width - m_Width / 3f).createStrokedShape(shape);
		return new BasicStroke(m_Width / 3f).createStrokedShape(inset);
	}
}

}
