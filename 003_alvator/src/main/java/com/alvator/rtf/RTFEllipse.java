/*
 * Holds an ellipse's bounds, outline and fill settings, gathered through the setters, and writes
 * them as a page-anchored RTF drawing object. Nothing is written unless a line colour has been
 * set; a fill colour alone gives no output.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

public class RTFEllipse extends RTFChunk
{
    private String m_LineStyle;
    private int    m_LineWidth;
    private Color  m_LineColor;
    private Color  m_FillColor;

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


    public void write(RTFWriter out)
	throws IOException
    {
	if (m_LineColor != null) {
	    // When a line colour is set and the style is neither "Solid" nor "Dashes", including null,
	    // the outline falls back to solid.
	    String lineStyle = "dplinesolid";
	    if (m_LineColor == null) lineStyle = "dplinehollow";
	    if ("Solid".equals(m_LineStyle))
		lineStyle = "dplinesolid";
	    else if ("Dashes".equals(m_LineStyle))
		lineStyle = "dplinedash";

	    // The object sits in its own group so that its drawing keywords stay out of later content.
	    out.push();
	    out.command("*\\do");
	    out.command("dobxpage");
	    out.command("dobypage");
	    out.command("dpellipse");
	    out.command("dpx" +m_X);
	    out.command("dpy" +m_Y);
	    out.command("dpxsize" +m_Width);
	    out.command("dpysize" +m_Height);
	    // The two point pairs are the top-left and bottom-right corners of the bounds; bounds
	    // (100, 200, 50, 30) give (100, 200) and (150, 230).
	    out.command("dpptx" +m_X);
	    out.command("dppty" +m_Y);
	    out.command("dpptx" +(m_X +m_Width));
	    out.command("dppty" +(m_Y +m_Height));
	    out.command("dplinew" +m_LineWidth);
	    if (m_LineColor != null) {
		out.command("dplinecor" +m_LineColor.getRed());
		out.command("dplinecog" +m_LineColor.getGreen());
		out.command("dplinecob" +m_LineColor.getBlue());
	    }
	    // The fill pattern keyword is written only together with a fill colour.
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
