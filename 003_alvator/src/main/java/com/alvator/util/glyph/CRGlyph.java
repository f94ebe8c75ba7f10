package com.alvator.util.glyph;

public class CRGlyph extends Glyph {
    /**
     * Height of the line that follows: that of the next glyph, or this one at the end.
     */
    public int getNextLineHeight() {
        return (m_Next != null ? m_Next : this).getDimension().height;
    }

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitCRGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
