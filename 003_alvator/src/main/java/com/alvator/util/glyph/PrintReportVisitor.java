/*
 * Writes a text trace of a glyph list, one line naming each visited glyph type, to Test.txt in the
 * working directory.
 */
package com.alvator.util.glyph;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class PrintReportVisitor implements GlyphVisitor {
    /**
     * The file is opened, and any existing contents truncated, when the field initializer runs,
     * which is why the constructor declares IOException.
     */
    PrintWriter m_PrintWriter = new PrintWriter(new FileOutputStream("Test.txt"));

    public PrintReportVisitor() throws IOException {
        // do nothing here
    }

    public boolean visitCharGlyph(CharGlyph glyph) {
        m_PrintWriter.println("CharGlyph " + glyph.getChar());

        return true;
    }

    public boolean visitSpaceGlyph(SpaceGlyph glyph) {
        m_PrintWriter.println("SpaceGlyph ");

        return true;
    }

    public boolean visitColorGlyph(ColorGlyph glyph) {
        m_PrintWriter.println("ColorGlyph ");

        return true;
    }

    public boolean visitCRGlyph(CRGlyph glyph) {
        // Soft breaks arrive through visitCRGlyph, so the subtype check is what labels them apart
        // from plain breaks.
        if (glyph instanceof SoftCRGlyph) {
            m_PrintWriter.println("SoftCRGlyph ");
        } else {
            m_PrintWriter.println("CRGlyph ");
        }

        return true;
    }

    public boolean visitHardCRGlyph(HardCRGlyph glyph) {
        m_PrintWriter.println("HardCRGlyph ");

        return true;
    }

    public boolean visitFontGlyph(FontGlyph glyph) {
        m_PrintWriter.println("FontGlyph ");

        return true;
    }

    public boolean visitSelectOnGlyph(SelectOnGlyph glyph) {
        return true;
    }

    public boolean visitSelectOffGlyph(SelectOffGlyph glyph) {
        m_PrintWriter.println("SelectOffGlyph ");

        return true;
    }

    public boolean visitEndGlyph(EndGlyph glyph) {
        m_PrintWriter.println("EndGlyph ");
        // The writer buffers and has no auto-flush, so lines reach the file only here; once
        // closed, later println calls write nothing and throw nothing.
        m_PrintWriter.flush();
        m_PrintWriter.close();

        return true;
    }

    public boolean visitPageBreakGlyph(PageBreakGlyph glyph) {
        m_PrintWriter.println("PageBreakGlyph ");

        return true;
    }

    public boolean visitColumnBreakGlyph(ColumnBreakGlyph glyph) {
        m_PrintWriter.println("ColumnBreakGlyph ");

        return true;
    }

    public boolean visitSoftEndGlyph(SoftEndGlyph glyph) {
        m_PrintWriter.println("SoftEndGlyph ");

        return true;
    }
}
