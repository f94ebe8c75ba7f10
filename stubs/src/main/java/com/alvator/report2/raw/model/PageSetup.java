package com.alvator.report2.raw.model;

/**
 * Stand-in for the report engine's page setup (the engine is not part of this build): size in
 * 1/20 pt and orientation, "Portrait" or "Landscape".
 */
public class PageSetup
{
    private final int m_Width;
    private final int m_Height;
    private final String m_Orientation;

    public PageSetup(int width, int height, String orientation)
    {
        m_Width = width;
        m_Height = height;
        m_Orientation = orientation;
    }

    public int getWidth()
    {
        return m_Width;
    }

    public int getHeight()
    {
        return m_Height;
    }

    public String getOrientation()
    {
        return m_Orientation;
    }
}
