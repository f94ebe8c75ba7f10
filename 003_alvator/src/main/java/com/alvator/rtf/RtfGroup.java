/*
 * Keeps child nodes in the order add receives them. walk goes depth first, calling pushScope
 * before and popScope after each group, this one included, and visit on every other child. The
 * visitor's return values do not change the walk.
 */
package com.alvator.rtf;

import java.util.ArrayList;
import java.util.List;

/**
 * A {...} group of RTF and the nodes inside it.
 */
public class RtfGroup extends RtfNode
{
    private final List<RtfNode> m_Children = new ArrayList<RtfNode>();

    public RtfGroup(RtfGroup parent)
    {
        super(new RtfToken(RtfToken.GROUP, null, null), parent);
    }

    void add(RtfNode node)
    {
        m_Children.add(node);
    }

    public int getChildCount()
    {
        return m_Children.size();
    }

    public RtfNode getChild(int i)
    {
        return m_Children.get(i);
    }

    public void walk(IVisitor visitor)
    {
        visitor.pushScope(this);
        for (RtfNode child : m_Children)
        {
            if (child instanceof RtfGroup)
                ((RtfGroup)child).walk(visitor);
            else
                visitor.visit(child);
        }
        visitor.popScope(this);
    }
}
