/*
 * A space whose getWidth reads the inherited m_Dimension; accept calls visitSpaceGlyph before
 * m_Next.
 */
package com.alvator.util.glyph;

public class SpaceGlyph extends Glyph {
    public int getWidth() {
        return m_Dimension.width;
    }

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitSpaceGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
