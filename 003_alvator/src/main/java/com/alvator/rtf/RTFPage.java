/*
 * Keeps one page's chunks in insertion order; write emits each with a CRLF after it, and dispose
 * passes disposal on to every chunk.
 */
package com.alvator.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents each page of the document.
 */
public class RTFPage extends RTFChunk
{
    public void addChunk(RTFChunk chunk) {
	m_Chunks.add(chunk);
    }

    public void write(RTFWriter out)
	throws IOException
    {
	Iterator it = m_Chunks.iterator();
	while (it.hasNext()) {
	    RTFChunk chunk = (RTFChunk)it.next();

	    chunk.write(out);
	    // The CRLF only separates chunks in the RTF text; it does not affect layout.
	    out.newline();
	}
    }

    public void dispose()
    {
	Iterator it = m_Chunks.iterator();
	while (it.hasNext()) {
	    RTFChunk chunk = (RTFChunk)it.next();

	    chunk.dispose();
	}
    }

    // Instance variables:

    private List<RTFChunk>     m_Chunks = new ArrayList<RTFChunk>();
}
