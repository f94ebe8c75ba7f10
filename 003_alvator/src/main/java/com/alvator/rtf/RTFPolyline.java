/*
 * Describes an open polyline or a closed polygon given by parallel x and y arrays, and writes it
 * as a page-anchored RTF drawing object. write emits the vertex list, derives the bounding box
 * from the vertices, then adds the outline and, for polygons only, the fill. Nothing is written
 * unless a line colour is set.
 */
package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

public class RTFPolyline extends RTFChunk implements RTFConstants
{
    private String m_LineStyle;
    private int    m_LineWidth;
    private Color  m_LineColor;
    private Color  m_FillColor;

    private int[]   m_Xs, m_Ys;
    private boolean m_IsPolygon;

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

    /**
     * The arrays are kept as passed, not copied. ys must be at least as long as xs, because write
     * indexes both by the length of xs.
     */
    public void setPoints(int[] xs, int[] ys)
    {
	m_Xs = xs; m_Ys = ys;
    }

    public void setPolygon(boolean b)
    {
	m_IsPolygon = b;
    }

    public void setFillColor(Color color)
    {
	m_FillColor = color;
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

	    // Starting from the extreme int values lets the first vertex set all four bounds; points
	    // (10, 40), (30, 5), (20, 25) give left 10, top 5, right 30, bottom 40.
	    int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
	    int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
	    for (int i = 0; i < m_Xs.length; i++) {
		if (m_Xs[i] < left) left = m_Xs[i];
		if (m_Ys[i] < top) top = m_Ys[i];
		if (m_Xs[i] > right) right = m_Xs[i];
		if (m_Ys[i] > bottom) bottom = m_Ys[i];
	    }

	    out.push();
	    out.command("*\\do");
	    out.command("dobxpage");
	    out.command("dobypage");
	    out.command(m_IsPolygon ? "dppolygon" : "dppolyline");
	    // The count comes before the point list and equals the number of dpptx/dppty pairs written
	    // next.
	    out.command("dppolycount" +m_Xs.length);
	    for (int i = 0; i < m_Xs.length; i++) {
		out.command("dpptx" +m_Xs[i]);
		out.command("dppty" +m_Ys[i]);
	    }
	    out.command("dpx" +left);
	    out.command("dpy" +top);
	    out.command("dpxsize" +(right -left));
	    out.command("dpysize" +(bottom -top));
	    out.command("dplinew" +m_LineWidth);
	    out.command("dplinecor" +m_LineColor.getRed());
	    out.command("dplinecog" +m_LineColor.getGreen());
	    out.command("dplinecob" +m_LineColor.getBlue());
	    out.command(lineStyle);
	    // A fill colour is ignored when the shape is an open polyline.
	    if (m_IsPolygon && m_FillColor != null) {
		out.command("dpfillbgcr" +m_FillColor.getRed());
		out.command("dpfillbgcg" +m_FillColor.getGreen());
		out.command("dpfillbgcb" +m_FillColor.getBlue());
		out.command("dpfillpat1");
	    }
	    out.pop();
	}
    }
}
