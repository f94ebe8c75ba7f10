/*
 * Replaces a shape's outline with a sine wave and widens that wave with m_Stroke. The shape is
 * flattened to straight segments, each segment gets its own wave starting at phase zero, and the
 * joined polyline is what gets stroked.
 */
package com.alvator.graphics.util;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Strokes a shape as a wavy line: a sine of the given wavelength and amplitude runs along each
 * segment of the shape and is drawn with a plain stroke of the given line width.
 */
public class WaveStroke implements Stroke
{
    private final float m_Wavelength;
    private final float m_Amplitude;
    private final BasicStroke m_Stroke;

    public WaveStroke(float lineWidth, float wavelength, float amplitude)
    {
        // At least 1, so the step of an eighth wavelength stays positive and the loop below ends.
        m_Wavelength = Math.max(wavelength, 1f);
        m_Amplitude = amplitude;
        m_Stroke = new BasicStroke(lineWidth);
    }

    public Shape createStrokedShape(Shape shape)
    {
        GeneralPath wave = new GeneralPath();
        float[] c = new float[6];
        float startX = 0, startY = 0, lastX = 0, lastY = 0;
        // Flatness 1 means only move, line and close segments arrive here.
        for (PathIterator it = shape.getPathIterator(null, 1); !it.isDone(); it.next())
        {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO)
            {
                startX = lastX = c[0];
                startY = lastY = c[1];
                wave.moveTo(c[0], c[1]);
                continue;
            }
            // A close is drawn as one more segment back to the subpath start.
            if (type == PathIterator.SEG_CLOSE)
            {
                c[0] = startX;
                c[1] = startY;
            }
            float dx = c[0] - lastX, dy = c[1] - lastY;
            double len = Math.hypot(dx, dy);
            float step = m_Wavelength / 8;
            // Example: wavelength 16 and length 5 give step 2 and t = 2, 4, 6, so d = 2, 4, 5 and
            // the last point falls at the segment's end along its length. Zero-length segments add
            // nothing.
            for (double t = step; len > 0 && t <= len + step / 2; t += step)
            {
                double d = Math.min(t, len);
                double a = m_Amplitude * Math.sin(2 * Math.PI * d / m_Wavelength);
                // The offset a is applied along the segment's normal (-dy, dx) / len.
                wave.lineTo((float)(lastX + dx * d / len - dy * a / len), (float)(lastY + dy * d / len + dx * a / len));
            }
            lastX = c[0];
            lastY = c[1];
        }
        return m_Stroke.createStrokedShape(wave);
    }
}
