/*
 * Unlinks from the glyph list each visited glyph that is an instance of the class given to the
 * constructor; hard line breaks and end glyphs are never removed.
 */
package com.alvator.util.glyph;

public class GlyphStripper implements GlyphVisitor {
    Class<?> m_Class;

    public GlyphStripper(Class<?> cls) {
        m_Class = cls;
    }

    public boolean visitCharGlyph(CharGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitSpaceGlyph(SpaceGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitColorGlyph(ColorGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitCRGlyph(CRGlyph glyph) {
        strip(glyph);

        return true;
    }

    /**
     * Hard line breaks survive any class argument, even HardCRGlyph itself.
     */
    public boolean visitHardCRGlyph(HardCRGlyph glyph) {
        return true;
    }

    public boolean visitFontGlyph(FontGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitSelectOnGlyph(SelectOnGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitSelectOffGlyph(SelectOffGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitEndGlyph(EndGlyph glyph) {
        return true;
    }

    public boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitSoftEndGlyph(SoftEndGlyph glyph) {
        strip(glyph);

        return true;
    }

    public boolean visitPageBreakGlyph(PageBreakGlyph glyph) {
        strip(glyph);

        return true;
    }

    protected void strip(Glyph glyph) {
        // isInstance also matches subclasses, so passing a superclass removes its subtypes too;
        // removed glyphs keep their own links, letting a traversal continue from them.
        if (m_Class.isInstance(glyph)) {
            glyph.remove();
        }
    }
}
