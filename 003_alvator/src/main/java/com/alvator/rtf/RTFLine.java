/*
 * Describes a straight segment between two end points and writes it as a page-anchored RTF drawing
 * object. Output happens only when a line colour is set; the styles "Solid", "Dashes" and "Dots"
 * select the matching RTF dash keyword.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

public class RTFLine extends RTFChunk implements RTFConstants
{
    private String m_LineStyle;
    private int    m_LineWidth;
    private Color  m_LineColor;

    private int m_X1, m_Y1, m_X2, m_Y2;

    public void setLineStyle(String style)
    {
	m_LineStyle = style;
    }

    public void setLineColor(Color color)
    {
	m_LineColor = color;
    }

    public void setLineWidth(int width)
    {
	m_LineWidth = width;
    }

    public void setEnds(int x, int y, int x2, int y2)
    {
	m_X1 = x; m_Y1 = y; m_X2 = x2; m_Y2 = y2;
    }

    public void write(RTFWriter out)
	throws IOException
    {
	if (m_LineColor != null) {
	    String lineStyle = null;

	    if ("Solid".equals(m_LineStyle))
		lineStyle = "dplinesolid";
	    else if ("Dashes".equals(m_LineStyle))
		lineStyle = "dplinedash";
	    else if ("Dots".equals(m_LineStyle))
		lineStyle = "dplinedot";

	    // The object's box needs a non-negative size, so it uses the smaller and larger coordinate
	    // on each axis; ends (300, 50) and (100, 80) give a box at (100, 50) sized 200 by 30.
	    int left = Math.min(m_X1, m_X2);
	    int top = Math.min(m_Y1, m_Y2);
	    int right = Math.max(m_X1, m_X2);
	    int bottom = Math.max(m_Y1, m_Y2);

	    out.push();
	    out.command("*\\do");
	    out.command("dobxpage");
	    out.command("dobypage");
	    out.command("dpline");
	    out.command("dpx" +left);
	    out.command("dpy" +top);
	    out.command("dpxsize" +(right -left));
	    out.command("dpysize" +(bottom -top));
	    // Unlike the box, the end points are written in the order given, so the segment keeps its
	    // direction.
	    out.command("dpptx" +m_X1);
	    out.command("dppty" +m_Y1);
	    out.command("dpptx" +m_X2);
	    out.command("dppty" +m_Y2);
	    out.command("dplinew" +m_LineWidth);
	    out.command("dplinecor" +m_LineColor.getRed());
	    out.command("dplinecog" +m_LineColor.getGreen());
	    out.command("dplinecob" +m_LineColor.getBlue());
	    out.command(lineStyle);
	    out.pop();
	}
    }
}
