/*
 * Carries a font change in the glyph list; accept reports it through visitFontGlyph, then passes
 * on to m_Next.
 */
package com.alvator.util.glyph;

import java.awt.Font;

public class FontGlyph extends Glyph {
    private final Font m_Font;

    public FontGlyph(Font font) {
        m_Font = font;
    }

    public Font getFont() {
        return m_Font;
    }

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitFontGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
