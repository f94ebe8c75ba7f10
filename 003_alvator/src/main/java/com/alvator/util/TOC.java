/*
 * Serializes the tree depth first. Each node writes its title, y, width, height and child count,
 * then its children, and read consumes the same order. read builds each child through the
 * constructor, which links it into this node.
 */
package com.alvator.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A bookmark tree. Each entry marks a title at a position y in the document, where pages of the
 * given height are stacked, so the entry's page is y / height + 1.
 */
public class TOC
{
    private TOC m_Parent;
    private String m_Title;
    private int m_Y;
    private int m_Width;
    private int m_Height;
    private final List<TOC> m_Children = new ArrayList<TOC>();

    public TOC()
    {
        // A root with an empty title and zero height, whose page number is therefore 1.
        this(null, "", 0, 0, 0);
    }

    public TOC(TOC parent, String title, int y, int width, int height)
    {
        m_Parent = parent;
        m_Title = title;
        m_Y = y;
        m_Width = width;
        m_Height = height;
        // Creating a node with a parent is what adds it to that parent's children.
        if (parent != null)
            parent.m_Children.add(this);
    }

    public TOC getParent()
    {
        return m_Parent;
    }

    public Iterator<TOC> getChildIterator()
    {
        return m_Children.iterator();
    }

    public String getTitle()
    {
        return m_Title;
    }

    public int getPageNo()
    {
        // Example: y 2500 and height 1000 give page 3. A height of 0 or less gives page 1 instead
        // of dividing by zero.
        return m_Height > 0 ? m_Y / m_Height + 1 : 1;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(m_Title);
        out.writeInt(m_Y);
        out.writeInt(m_Width);
        out.writeInt(m_Height);
        // The count goes before the children so read knows how many nodes follow.
        out.writeInt(m_Children.size());
        for (TOC child : m_Children)
            child.write(out);
    }

    /**
     * Children read here are added after any this node already has.
     */
    public void read(DataInputStream in) throws IOException
    {
        m_Title = in.readUTF();
        m_Y = in.readInt();
        m_Width = in.readInt();
        m_Height = in.readInt();
        int n = in.readInt();
        for (int i = 0; i < n; i++)
            new TOC(this, "", 0, 0, 0).read(in);
    }

    public String toString()
    {
        return m_Title;
    }
}
