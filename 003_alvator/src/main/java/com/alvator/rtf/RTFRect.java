/*
 * Describes a rectangle, optionally with rounded corners, and writes it as a page-anchored RTF
 * drawing object. It is written when either a line colour or a fill colour is set, so a filled
 * shape with no outline is still produced.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

public class RTFRect extends RTFChunk
{
    private String m_LineStyle;
    private int    m_LineWidth;
    private Color  m_LineColor;
    private Color  m_FillColor;
    private int    m_RoundingRadius;

    private int m_X, m_Y, m_Width, m_Height;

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

    public void setFillColor(Color color)
    {
	m_FillColor = color;
    }

    public void setBounds(int x, int y, int width, int height)
    {
	m_X = x; m_Y = y; m_Width = width; m_Height = height;
    }

    public void setRoundingRadius(int rounding) {
	m_RoundingRadius = rounding;
    }

    public void write(RTFWriter out)
	throws IOException
    {
	if (m_LineColor != null || m_FillColor != null) {
	    String lineStyle = "dplinesolid";
	    // With no line colour the outline defaults to hollow, but an explicit "Solid" or "Dashes"
	    // style still overrides it. For example, fill only with style "Solid" gives a solid
	    // outline drawn in the fill colour.
	    if (m_LineColor == null) lineStyle = "dplinehollow";
	    if ("Solid".equals(m_LineStyle))
		lineStyle = "dplinesolid";
	    else if ("Dashes".equals(m_LineStyle))
		lineStyle = "dplinedash";

	    out.push();
	    out.command("*\\do");
	    out.command("dobxpage");
	    out.command("dobypage");
	    out.command("dprect");
	    out.command("dpx" +m_X);
	    out.command("dpy" +m_Y);
	    out.command("dpxsize" +m_Width);
	    out.command("dpysize" +m_Height);
	    // A zero radius leaves the keyword out, giving square corners.
	    if (m_RoundingRadius != 0) out.command("dproundr" +m_RoundingRadius);
	    out.command("dpptx" +m_X);
	    out.command("dppty" +m_Y);
	    out.command("dpptx" +(m_X +m_Width));
	    out.command("dppty" +(m_Y +m_Height));
	    out.command("dplinew" +m_LineWidth);
	    // An outline colour is always written. Without a line colour the fill colour takes its
	    // place, and the outer check guarantees that the fill colour is non-null here.
	    if (m_LineColor != null) {
		out.command("dplinecor" +m_LineColor.getRed());
		out.command("dplinecog" +m_LineColor.getGreen());
		out.command("dplinecob" +m_LineColor.getBlue());
	    } else {
		out.command("dplinecor" +m_FillColor.getRed());
		out.command("dplinecog" +m_FillColor.getGreen());
		out.command("dplinecob" +m_FillColor.getBlue());
	    }
	    if (m_FillColor != null) {
		out.command("dpfillbgcr" +m_FillColor.getRed());
		out.command("dpfillbgcg" +m_FillColor.getGreen());
		out.command("dpfillbgcb" +m_FillColor.getBlue());
		out.command("dpfillpat1");
	    }
	    out.command(lineStyle);
	    out.pop();
	}
    }
}
