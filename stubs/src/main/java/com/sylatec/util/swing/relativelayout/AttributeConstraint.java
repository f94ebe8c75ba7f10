// Stand-in for the outside RelativeLayout library: a constraint that follows another component's
// attribute plus an offset, written from ArchLayout's calls.
package com.sylatec.util.swing.relativelayout;

import java.util.Collections;
import java.util.List;

public class AttributeConstraint implements Constraint
{
    public AttributeConstraint(String component, AttributeType type)
    {
        this(component, type, 0);
    }

    public AttributeConstraint(String component, AttributeType type, int offset)
    {
        m_Attribute = new Attribute(component, type);
        m_Offset = offset;
    }

    public List<Attribute> getDependencies()
    {
        return Collections.singletonList(m_Attribute);
    }

    public int getValue(AttributeSource attributeSource)
    {
        return attributeSource.getValue(m_Attribute) + m_Offset;
    }

    private final Attribute m_Attribute;
    private final int m_Offset;
}
