package com.alvator.glint;

import java.awt.Graphics;

/**
 * Draws pen lines with plain AWT Graphics, which has no strokes: the width (1/20 pt, so width/20
 * pixels, at least 1) is drawn as parallel lines, and dashed or dotted styles as segments.
 */
public class Drawing
{
    public static void drawLine(Graphics g, Pen pen, int x1, int y1, int x2, int y2)
    {
        if (pen == null || pen == Pen.NONE)
            return;
        g.setColor(pen.getColor().getAWTColor());
        int w = Math.max(1, pen.getWidth() / 20);
        int[] pattern = getPattern(pen.getStyle(), w);
        double len = Math.hypot(x2 - x1, y2 - y1);
        // unit normal, to offset the parallel lines of a wide pen
        double nx = len == 0 ? 0 : -(y2 - y1) / len, ny = len == 0 ? 1 : (x2 - x1) / len;
        for (int k = 0; k < w; k++)
        {
            double off = k - (w - 1) / 2.0;
            int ox = (int)Math.round(nx * off), oy = (int)Math.round(ny * off);
            if (pattern == null || len == 0)
            {
                g.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy);
                continue;
            }
            double pos = 0;
            for (int p = 0; pos < len; p++)
            {
                double end = Math.min(len, pos + pattern[p % pattern.length]);
                if (p % 2 == 0)
                    g.drawLine(x1 + ox + (int)((x2 - x1) * pos / len), y1 + oy + (int)((y2 - y1) * pos / len),
                        x1 + ox + (int)((x2 - x1) * end / len), y1 + oy + (int)((y2 - y1) * end / len));
                pos = end;
            }
        }
    }

    public static void drawPolyline(Graphics g, Pen pen, int[] x, int[] y)
    {
        for (int i = 1; i < x.length; i++)
            drawLine(g, pen, x[i - 1], y[i - 1], x[i], y[i]);
    }

    /**
     * On and off lengths of a style, or null for a continuous line.
     */
    private static int[] getPattern(int style, int w)
    {
        switch (style)
        {
        case GraphicsCodes.PEN_STYLE_DASHED:
            return new int[] { 5 * w, 2 * w };
        case GraphicsCodes.PEN_STYLE_DOTTED:
            return new int[] { w, w };
        case GraphicsCodes.PEN_STYLE_DOTDASH:
            return new int[] { w, w, 5 * w, w };
        case GraphicsCodes.PEN_STYLE_DOTDOTDASH:
            return new int[] { w, w, w, w, 5 * w, w };
        default:
            return null;
        }
    }
}
