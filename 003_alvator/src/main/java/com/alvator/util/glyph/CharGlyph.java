/*
 * Holds one character. getWidth reads the inherited m_Dimension, and accept calls visitCharGlyph
 * before passing on to m_Next.
 */
package com.alvator.util.glyph;

public class CharGlyph extends Glyph {
    private final char m_Char;

    public CharGlyph(char c) {
        m_Char = c;
    }

    public char getChar() {
        return m_Char;
    }

    public int getWidth() {
        return m_Dimension.width;
    }

    public void accept(GlyphVisitor visitor) {
        if (visitor.visitCharGlyph(this) && m_Next != null) {
            m_Next.accept(visitor);
        }
    }
}
