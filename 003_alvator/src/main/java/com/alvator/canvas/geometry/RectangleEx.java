/*
 * Keeps a rectangle as four public edge coordinates that callers may change directly; width and
 * height are edge differences, so left 10 and right 30 give width 20, and leftTop builds a Point
 * from left and top.
 */
package com.alvator.canvas.geometry;

import java.awt.Point;

/**
 * A rectangle held by its edges.
 */
public class RectangleEx
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectangleEx(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width()
    {
        return right - left;
    }

    public int height()
    {
        return bottom - top;
    }

    /**
     * A new point each call.
     */
    public Point leftTop()
    {
        return new Point(left, top);
    }
}
