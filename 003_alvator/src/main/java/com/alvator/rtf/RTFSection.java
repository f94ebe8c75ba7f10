package com.alvator.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a section of the document, holding its pages and other chunks.
 */
public class RTFSection extends RTFChunk
{
    public void addChunk(RTFChunk chunk) {
	m_Chunks.add(chunk);
    }

    /**
     * sectd resets section formatting at the start, and sect closes the section inside the same
     * group.
     */
    public void write(RTFWriter out) throws IOException {
	out.push();
	out.command("sectd");

	Iterator it = m_Chunks.iterator();
	while (it.hasNext()) {
	    RTFChunk chunk = (RTFChunk)it.next();

	    chunk.write(out);

	    // We want to put the \page command between the pages, while leaving it out of the end.
	    // Thus, we have to check if we are finishing a page and if there aren't any more chunks.
	    if ((chunk instanceof RTFPage) && it.hasNext()) {
		// The page break goes only after a page that has more chunks following it, so the output
		// never ends with a blank page.
		out.newPage();
	    }
	}
	out.command("sect");
	out.pop();
    }

    /**
     * Releases every chunk held by this section.
     */
    public void dispose()
    {
	// Release all the chunks...
	Iterator it = m_Chunks.iterator();
	while (it.hasNext()) {
	    RTFChunk chunk = (RTFChunk)it.next();

	    chunk.dispose();
	}
    }

    private List<RTFChunk>     m_Chunks = new ArrayList<RTFChunk>();
}
