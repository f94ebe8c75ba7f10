package com.alvator.util.glyph;

/**
 * Marker glyph; the visitor decides what it does.
 */
public class SelectOffGlyph extends Glyph {

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitSelectOffGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
