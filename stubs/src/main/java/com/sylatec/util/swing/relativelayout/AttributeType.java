// Stand-in for the outside RelativeLayout library (no registry serves it): the attribute kinds that
// ArchLayout and RelativeLayoutWizardPage constrain, written from their calls.
package com.sylatec.util.swing.relativelayout;

/** One measure of a component: an edge, a size or a centre, on one axis. */
public final class AttributeType
{
    public static final AttributeType LEFT = new AttributeType("left", AttributeAxis.HORIZONTAL);
    public static final AttributeType RIGHT = new AttributeType("right", AttributeAxis.HORIZONTAL);
    public static final AttributeType WIDTH = new AttributeType("width", AttributeAxis.HORIZONTAL);
    public static final AttributeType HORIZONTAL_CENTER = new AttributeType("horizontalCenter", AttributeAxis.HORIZONTAL);
    public static final AttributeType TOP = new AttributeType("top", AttributeAxis.VERTICAL);
    public static final AttributeType BOTTOM = new AttributeType("bottom", AttributeAxis.VERTICAL);
    public static final AttributeType HEIGHT = new AttributeType("height", AttributeAxis.VERTICAL);
    public static final AttributeType VERTICAL_CENTER = new AttributeType("verticalCenter", AttributeAxis.VERTICAL);

    private AttributeType(String name, AttributeAxis axis)
    {
        m_Name = name;
        m_Axis = axis;
    }

    public AttributeAxis getAxis()
    {
        return m_Axis;
    }

    public String toString()
    {
        return "AttributeType: " + m_Name;
    }

    private final String m_Name;
    private final AttributeAxis m_Axis;
}
