/*
 * Parses an eye stream into memory. After checking the marker and version, it reads type-tagged,
 * length-prefixed chunks until a zero type byte, keeping page chunks in order, resource chunks,
 * the header and an optional tick. Page and resource bytes stay encoded and are replayed into an
 * IGlint through GlintInput only on request. The reported width and height are the header's values
 * widened to the largest page setup, which matters because EyeWriter writes its header before any
 * page exists. Two static helpers scan a stream for just the caption or the page count.
 */
package com.alvator.glint;

import com.alvator.util.TOC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EyeReader implements IEye, EyeConstants
{
    private Header m_Header;
    /**
     * Resource chunks in file order; getResources(IGlint) replays all of them, and
     * getResources(int) returns one by zero-based index.
     */
    private final List<Chunk> m_Resources;
    /**
     * Page chunks in file order; page numbers are 1-based, so page n is element n - 1.
     */
    private final List<Chunk> m_Pages;
    private TOC m_Tick;

        
    /**
     * Returns the name from the first HEADER chunk, reading past any earlier chunks; the file is
     * closed whether this returns or throws.
     */
    public static String getCaption(File eyeFile) throws IOException
    {
        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(eyeFile);
            DataInputStream dis = new DataInputStream(fin);
            readGlintVersion(dis);
            while(true)
            {
                int type = dis.read();
                if(type == EOF)
                    break;
                Chunk chunk = new Chunk(type);
                chunk.read(dis);
                switch(chunk.type)
                {
                case HEADER:
                    Header header = readHeader(chunk);
                    return header.name;
                }
            }
            throw new IOException("EyeReader didn't find a header in " + eyeFile.getAbsolutePath());
        }
        finally
        {
            if(fin != null)
                fin.close();
        }
    }
 
    /**
     * Counts GLINT chunks up to the EOF byte; the stream is left open for the caller.
     */
    public static int getPageCount(InputStream in) throws IOException
    {
        int pages = 0;
        DataInputStream dis = new DataInputStream(in);
        readGlintVersion(dis);
        while(true)
        {
            int type = dis.read();
            if(type == EOF)
                break;
            Chunk chunk = new Chunk(type);
            chunk.read(dis);
            switch(chunk.type)
            {
            case GLINT:
                ++pages;
                break;
            }
        }
        return pages;
    }
 
    public EyeReader(InputStream is) throws IOException
    {
        this((DataInput)new DataInputStream(is));
    }
    
    public EyeReader(DataInput di) throws IOException 
    {
        m_Resources = new ArrayList<Chunk>();
        m_Pages = new ArrayList<Chunk>();
        readGlintVersion(di);
        while(true)
        {
            // Gives 0 to 255 for the type byte, and a stream ending before the EOF byte throws
            // EOFException here. Chunks of other types are read and dropped.
            int type = di.readUnsignedByte();
            if(type == EOF)
                break;
            Chunk chunk = new Chunk(type);
            chunk.read(di);
            switch(chunk.type)
            {
            case GLINT:
                m_Pages.add(chunk);
                break;
            case RESOURCES:
                m_Resources.add(chunk);
                break;
            case HEADER:
                // A later HEADER chunk replaces an earlier one.
                m_Header = readHeader(chunk);
                break;
            case TICK:
                m_Tick = TickReader.read(new ByteArrayInputStream(chunk.bytes));
                break;
            }
        }
        // Needs a HEADER chunk to have been read, as it writes into m_Header.
        buildDimensions();
    }
    
 
    //
    // interface
    //

    public int getWidth() 
    {
        return m_Header.width;
    }

    public int getHeight() 
    {
        return m_Header.height;
    }

    public String getName() 
    {
        return m_Header.name;
    }
    
    public int getPageCount() 
    {
        return m_Pages.size();
    }

    public void getResources(IGlint glint)
    {
        for(Chunk chunk : m_Resources)
            GlintInput.read(new ByteArrayInputStream(chunk.bytes), false, glint);
    }

    public int getResourceCount() 
    {
        return m_Resources.size();
    }

    public byte[] getResources(int resourceId)
    {
        return m_Resources.get(resourceId).bytes;
    }

    public void getPage(int pageNumber, IGlint glint)
    {
        // Valid page numbers run from 1 to the page count.
        if(pageNumber == 0 || pageNumber > m_Pages.size())
            throw new IllegalArgumentException("Invalid page: " + pageNumber + " - page range is 1 to " + m_Pages.size());
        GlintInput.read(new ByteArrayInputStream(m_Pages.get(pageNumber - 1).bytes), true, glint);
    }

    public byte[] getPage(int pageNumber)
    {
        if(pageNumber == 0 || pageNumber > m_Pages.size())
            throw new IllegalArgumentException("Invalid page: " + pageNumber + " - page range is 1 to " + m_Pages.size());
        return m_Pages.get(pageNumber - 1).bytes;
    }

    public TOC getTick()
    {
        return m_Tick;
    }
    
    public PageSetup getPageSetup(int pageNumber)
    {
        // Parses the setup from the page's encoded bytes on each call.
        return GlintInput.getPageSetup(m_Pages.get(pageNumber - 1).bytes);
    }
              
    //
    // protected methods
    //
    
    protected static void readGlintVersion(DataInput di) throws IOException
    {
        // Every marker byte must match in order; the first mismatch throws with its position.
        int len = MARKER.length();
        for(int i=0; i<len; ++i)
        {
            char c = (char)di.readByte();
            if(c != MARKER.get(i)) 
                throw new GlintException("Error at marker " + i + ". Got " + c + "(" + ((int)c) + ") expected " + (char)MARKER.get(i) + "(" + MARKER.get(i) + ")");
        }
        byte[] bytes = new byte[VERSION.length()];
        di.readFully(bytes);
        // Of the four version bytes only the third is compared. With a supported third byte of 0,
        // a file version 0,1,1,0 is rejected while 0,2,0,0 passes.
        if(bytes[2] > VERSION.get(2))
            throw new GlintException("Unsupported version [" + bytes[0] + bytes[1] + "." + bytes[2] + bytes[3]);
    }
    
    protected static Header readHeader(Chunk chunk) throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(chunk.bytes);
        DataInputStream dis = new DataInputStream(bais);
        // Field order width, height, then UTF name matches EyeWriter.writeHeader.
        return new Header(dis.readInt(), dis.readInt(), dis.readUTF());
    }
    
    /**
     * Widens the header to fit every page: a 0x0 header with pages of 600x800 and 800x600 becomes
     * 800x800.
     */
    protected void buildDimensions()
    {
        int width = m_Header.width;
        int height = m_Header.height;
        for(Chunk chunk : m_Pages)
        {
           PageSetup ps = GlintInput.getPageSetup(chunk.bytes);
           width = Math.max(width, ps.width);
           height = Math.max(height, ps.height);
        }
        m_Header.width = width;
        m_Header.height = height;
    }
    
    //
    // inner classes
    //
    
    private static class Header
    {
        public final String name;
        public int width;
        public int height;
        
        public Header(int width, int height, String name)
        {
            this.width = width;
            this.height = height;
            this.name = name;
        }
    }
    
    private static class Chunk
    {
        public final int type;
        /**
         * The payload, set by read and null until then.
         */
        public byte[] bytes;
        
        public Chunk(int type)
        {
            this.type = type;
        }
        
        public void read(DataInput di) throws IOException
        {
            int len = di.readInt();
            if(len < 0)
                throw new IOException("Invalid chunk length: " + len);
            // Reads in blocks of at most 64 KiB, so the buffer grows with bytes actually read
            // rather than the declared length. For example, len 150000 reads 65536, 65536 and
            // 18928 bytes, and len 0 yields an empty array. A stream shorter than len makes
            // readFully throw EOFException.
            int blockSize = Math.min(len, 65536);
            ByteArrayOutputStream buf = new ByteArrayOutputStream(blockSize);
            byte[] block = new byte[blockSize];
            int remaining = len;
            while(remaining > 0)
            {
                int n = Math.min(remaining, block.length);
                di.readFully(block, 0, n);
                buf.write(block, 0, n);
                remaining -= n;
            }
            bytes = buf.toByteArray();
        }
    }

}
