/*
 * Writes an eye stream to the given output. The header goes out on construction, each finished
 * page is written as a GLINT chunk when the next page starts, and close writes the last pages, the
 * optional tick, the resource chunk and the EOF byte. The header is written before any page
 * exists, so it carries the 0x0 size set by Eye's constructor, and readers widen it from the
 * pages.
 */
package com.alvator.glint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EyeWriter extends Eye
{
    public static final int HEADER_SIZE = 8;
    
    protected DataOutputStream m_Out;
 
    public EyeWriter(String name, OutputStream os, boolean shareImages) throws IOException
    {
        super(name, shareImages);
        if(os == null)
            throw new IllegalArgumentException("Null output stream");
        m_Out = new DataOutputStream(os);
        writeHeader();
    }
    
    @Override
    public IGlint newPage() throws IOException
    {
        // Writes and clears buffered pages first, so only the page in progress stays in memory and
        // getPageCount counts just the unwritten pages.
        writeGlints();
        return super.newPage();
    }
    
    @Override
    public void close() throws IOException
    {
        // Writes pages, then the tick, then resources, then the zero EOF byte, and closes the
        // underlying stream too.
        writeGlints();
        writeTick();
        writeResources();
        m_Out.write(EOF);
        m_Out.close();
    }
 
    private void writeHeader() throws IOException
    {
        m_Out.write(MARKER.bytes());
        m_Out.write(VERSION.bytes());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(m_Size.width);
        dos.writeInt(m_Size.height);
        dos.writeUTF(m_Name);
        dos.flush();
        m_Out.write(HEADER);
        // Every chunk is a type byte, an int length, then that many payload bytes.
        m_Out.writeInt(bos.size());
        m_Out.write(bos.toByteArray());
    }
    
    private void writeGlints() throws IOException
    {
        for(EyeGlint glint : m_Glints)
            writeGlint(glint);
        m_Glints.clear();
    }

    private void writeTick() throws IOException
    {
        if(m_Tick != null)
        {
            m_Out.write(TICK);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            TickBuilder.write(m_Tick, baos);
            m_Out.writeInt(baos.size());
            m_Out.write(baos.toByteArray());
        }
    }
    
    private void writeResources() throws IOException
    {
        m_Out.write(RESOURCES);
        // Written even when the buffer is empty, giving a zero-length chunk.
        m_Out.writeInt(m_Resources.size());
        m_Out.write(m_Resources.toByteArray());
    }
    
    private void writeGlint(EyeGlint glint) throws IOException
    {
        m_Out.write(GLINT);
        m_Out.writeInt(glint.size());
        m_Out.write(glint.toByteArray());
    }
}
