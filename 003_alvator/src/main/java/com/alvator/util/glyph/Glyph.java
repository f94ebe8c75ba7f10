/*
 * Base node of a doubly linked glyph list carrying a size; the linking methods splice a glyph in
 * before or after a neighbour or unlink it, and accept only hands the visitor on to the next node.
 */
package com.alvator.util.glyph;

import java.awt.Dimension;

public class Glyph {
    protected Glyph m_Prev;
    protected Glyph m_Next;
    protected Dimension m_Dimension = new Dimension(0, 0);

    public Dimension getDimension() {
        return m_Dimension;
    }

    public void accept(GlyphVisitor visitor) {
        if (m_Next != null) {
            m_Next.accept(visitor);
        }
    }

    public Glyph getNext() {
        return m_Next;
    }

    public Glyph getPrev() {
        return m_Prev;
    }

    /**
     * Precondition: next is non-null; this glyph takes over next's old predecessor, if there is
     * one.
     */
    public void addBefore(Glyph next) {
        m_Prev = next.m_Prev;

        if (m_Prev != null) {
            m_Prev.m_Next = this;
        }

        m_Next = next;
        m_Next.m_Prev = this;
    }

    public void addAfter(Glyph prev) {
        assert prev != null;
        m_Next = prev.m_Next;

        if (m_Next != null) {
            assert m_Next.m_Prev != null;
            m_Next.m_Prev = this;
        }

        m_Prev = prev;
        m_Prev.m_Next = this;
    }

    /**
     * The removed glyph keeps its own links, so a traversal standing on it can still step to
     * m_Next.
     */
    public void remove() {
        if (m_Prev != null) {
            m_Prev.m_Next = m_Next;
        }

        if (m_Next != null) {
            m_Next.m_Prev = m_Prev;
        }
    }

    protected void setDimension(Dimension dim) {
        m_Dimension = dim;
    }

    protected void setDimension(int width, int height) {
        m_Dimension.width = width;
        m_Dimension.height = height;
    }
}
