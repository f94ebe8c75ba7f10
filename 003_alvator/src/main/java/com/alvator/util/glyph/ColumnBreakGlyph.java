package com.alvator.util.glyph;

/**
 * Marker glyph; the visitor decides what it does.
 */
public class ColumnBreakGlyph extends CRGlyph {

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitColumnBreakGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
