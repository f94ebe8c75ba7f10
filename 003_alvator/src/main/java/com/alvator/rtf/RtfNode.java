package com.alvator.rtf;

/**
 * A node of the RTF tree: a token inside its group.
 */
public class RtfNode
{
    /**
     * Walks a tree: pushScope and popScope around each group, visit for each other node.
     */
    public interface IVisitor
    {
        boolean pushScope(RtfGroup group);
        boolean visit(RtfNode node);
        boolean popScope(RtfGroup group);
    }

    private final RtfToken m_Token;
    private final RtfGroup m_Parent;

    public RtfNode(RtfToken token, RtfGroup parent)
    {
        m_Token = token;
        m_Parent = parent;
    }

    public RtfToken getToken()
    {
        return m_Token;
    }

    public RtfGroup getParent()
    {
        return m_Parent;
    }
}
