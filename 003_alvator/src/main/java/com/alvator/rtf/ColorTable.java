package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * manages colors in a <code>document</code>
 */
public class ColorTable extends RTFChunk {

    /**
     * add a color to our color table if it's not already there
     * @param color the color we're adding
     * @return the index at which this color is added
     */
    public int addColor(final Color color) {
        // Lookup uses Color.equals, so equal colors share one table entry.
        int r = m_Colors.indexOf(color);
        if (r < 0) {
            // The new entry's index is the list size before adding, so indexes start at 0 and
            // match write order.
            r = m_Colors.size();
            m_Colors.add(color);
        }

        return r;
    }

    /**
     * get the color at the specified index
     * @param index the index into the color table
     * @return the specified color
     */
    public Color getColor(final int index) {
        return m_Colors.get(index);
    }

    /**
     * save this color table as RTF
     * @param doc the writer we're writing to
     */
    @Override
    public void write(final RTFWriter doc) throws IOException {
        doc.push();
        doc.command("colortbl");
        // Each entry ends with ";" and the n-th entry written is the color at index n.
        for (Color color : m_Colors) {
            StringBuilder sb = new StringBuilder();
            sb.append("\\red").append(color.getRed());
            sb.append("\\green").append(color.getGreen());
            sb.append("\\blue").append(color.getBlue());
            sb.append(";");
            doc.passThrough(sb.toString());
        }
        doc.pop();
    }


    private List<Color> m_Colors = new ArrayList<>();
}
