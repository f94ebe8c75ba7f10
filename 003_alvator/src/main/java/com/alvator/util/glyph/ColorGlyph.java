/*
 * Carries a colour change in the glyph list; accept reports it through visitColorGlyph, then
 * passes on to m_Next.
 */
package com.alvator.util.glyph;

import java.awt.Color;

public class ColorGlyph extends Glyph {
    private final Color m_Color;

    public ColorGlyph(Color color) {
        m_Color = color;
    }

    public Color getColor() {
        return m_Color;
    }

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitColorGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
