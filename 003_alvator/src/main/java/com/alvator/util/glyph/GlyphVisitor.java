/*
 * Has one method per glyph class, and each glyph's accept calls its own method, so a visitor
 * learns the type without casts. SoftCRGlyph has no accept of its own and so reaches visitCRGlyph.
 */
package com.alvator.util.glyph;

/**
 * Visits the glyphs of a list in order; returning false stops the walk.
 */
public interface GlyphVisitor {
    boolean visitCharGlyph(CharGlyph glyph);
    boolean visitSpaceGlyph(SpaceGlyph glyph);
    boolean visitColorGlyph(ColorGlyph glyph);
    boolean visitCRGlyph(CRGlyph glyph);
    boolean visitHardCRGlyph(HardCRGlyph glyph);
    boolean visitFontGlyph(FontGlyph glyph);
    boolean visitSelectOnGlyph(SelectOnGlyph glyph);
    boolean visitSelectOffGlyph(SelectOffGlyph glyph);
    boolean visitEndGlyph(EndGlyph glyph);
    boolean visitSoftEndGlyph(SoftEndGlyph glyph);
    boolean visitPageBreakGlyph(PageBreakGlyph glyph);
    boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph);
}
