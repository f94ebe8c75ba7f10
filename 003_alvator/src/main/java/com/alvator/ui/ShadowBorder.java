package com.alvator.ui;

/**
 * Creates a shadow border for a JComponent.
 */
public class ShadowBorder implements javax.swing.border.Border
    {
    /**
     * A copy per instance, so the tight methods never change the shared INSETS.
     */
    private java.awt.Insets m_Insets = new java.awt.Insets(INSETS.top, INSETS.left, INSETS.right, INSETS.bottom);

    public static final java.awt.Insets INSETS = new java.awt.Insets(4, 4, 6, 6);


    public ShadowBorder ()
        {
        } // ShadowBorder


    /**
     * Whether the border is fully opaque
     * false indicates that the border doesn't completely fill all of the pixels in the rectangle it will draw within,
     * and as such other graphics rendering beneath the border may show through.
     * Returns: true if the border is fully opaque
     * @return true if opaque
     */
    public boolean isBorderOpaque()
        {
        return false;
        } // isBorderOpaque


    public void tightLeft ()
        {
        m_Insets.left = 1;
        } // tightLeft



    public void tightTop ()
        {
        m_Insets.top = 1;
        } // tightTop


    public void tightRight ()
        {
        m_Insets.right = 3;
        } // tightRight


    public void tightBottom ()
        {
        m_Insets.bottom = 3;
        } // tightBottom


    /**
     * Paints the border for the specified component with the specified position and size.
     * @param component the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(java.awt.Component component, java.awt.Graphics g, int x, int y, int width, int height)
        {
        // paint the background
        g.setColor(java.awt.SystemColor.control);
        // The whole area is filled, including the interior. The component must paint over its own
        // region.
        g.fillRect(x, y, width, height);

        // paint the shadow
        g.setColor(java.awt.SystemColor.controlDkShadow);
        // The outline lies one pixel inside the insets. Example: with x 0 and a left inset of 4,
        // left is 3.
        int left = x + m_Insets.left - 1;
        int top = y + m_Insets.top - 1;
        // Example: with width 100 and a right inset of 6, right is 94 and the shadow lines fall at
        // 95 and 96. After tightRight, right is 97 and the outer shadow lands on pixel 99, the
        // last column.
        int right = x + width - m_Insets.right;
        int bottom = y + height - m_Insets.bottom;
        g.drawLine(left, top, right, top);
        g.drawLine(right, top, right, bottom);
        g.drawLine(right, bottom, left, bottom);
        g.drawLine(left, bottom, left, top);
        // A dark shadow line one pixel out on the right and bottom, then a lighter one two pixels
        // out.
        g.drawLine(right+1, top+1, right+1, bottom+1);
        g.drawLine(left+1, bottom+1, right+1, bottom+1);
        g.setColor(java.awt.SystemColor.controlShadow);
        g.drawLine(right+2, top+2, right+2, bottom+1);
        g.drawLine(left+2, bottom+2, right+1, bottom+2);
        } // paintBorder

    /**
     * Returns the insets of the border.
     * @param component the component for which this border insets value applies
     * @return the insets object
     */
    public java.awt.Insets getBorderInsets(java.awt.Component component)
        {
        // This returns the live insets object, so a caller that modifies it changes this border.
        return m_Insets;
        } // getBorderInsets

    } // class ShadowBorder
