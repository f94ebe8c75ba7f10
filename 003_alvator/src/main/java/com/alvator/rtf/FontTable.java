package com.alvator.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * manages fonts in a <code>document</code>
 */
public class FontTable extends RTFChunk {

    /**
     * add a font to our font table
     * @param fontName the font name we're adding
     * @return the index at which this font name is added
     */
    public int addFont(final String fontName) {
        // No duplicate check, unlike ColorTable; the same name added twice gets two indexes.
        int r = m_Fonts.size();
        m_Fonts.add(fontName);

        return r;
    }

    /**
     * save this font table as RTF
     * @param doc the writer we're writing to
     */
    @Override
    public void write(final RTFWriter doc) throws IOException {
        int num = 0;
        doc.push();
        doc.command("fonttbl");
        for (String fontName : m_Fonts) {
            doc.push();
            // The f number is the list position, matching the index returned by addFont.
            doc.command("f" + num);
            doc.text(fontName + ";");
            doc.pop();
            ++num;
        }
        doc.pop();
    }


    private List<String> m_Fonts = new ArrayList<>();
}
