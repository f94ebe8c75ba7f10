/*
 * Keeps an eye in memory: one shared resource buffer plus a list of pages, each a byte buffer
 * filled through GlintOutput. newPage and addGlint append pages, and each page's init widens the
 * eye's size to the largest page seen. The IEye getters read these buffers back, replaying them
 * into an IGlint through GlintInput. With shareImages set, every page writes its resources into
 * the shared buffer; otherwise each page also gets a local resource manager on its own stream.
 */
package com.alvator.glint;

import com.alvator.glint.midp.MIDPResourceManager;
import com.alvator.util.TOC;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Eye implements IEye, EyeConstants 
{
    protected final String m_Name;
    /**
     * Fixed at construction and read by each EyeGlint when it picks its resource manager.
     */
    protected final boolean m_ShareImages;
    
    /**
     * Starts at 0x0 and grows through EyeGlint.init; setSize stores the caller's object, so later
     * init calls change that Dimension in place.
     */
    protected Dimension m_Size;
    /**
     * The single resource block: the shared ResourceManager writes into it and setResources
     * appends raw bytes to it.
     */
    protected ByteArrayOutputStream m_Resources;
    protected ResourceManager m_ResourceManager;
    /**
     * Pages in order; page number n is element n - 1.
     */
    protected List<EyeGlint> m_Glints;
    protected TOC m_Tick;
    
    public Eye(String name, boolean shareImages)
    {
        m_Name = name;
        m_ShareImages = shareImages;
        m_Size = new Dimension(0, 0);
        m_Resources = new ByteArrayOutputStream();
        m_ResourceManager = new ResourceManager(m_Resources);
        m_Glints = new ArrayList<EyeGlint>();
    }

    public ResourceManager getResourceManager()
    {
        return m_ResourceManager;
    }
    
    //
    // Eye interface
    
    @Override
    public String getName()
    {
        return m_Name;
    }
    
    public IGlint newPage() throws IOException
    {
        EyeGlint glint = new EyeGlint();
        m_Glints.add(glint);
        return glint;
    }
    
    public void setSize(Dimension size)
    {
        m_Size = size;
    }
    
    public void setResources(byte[] data) throws IOException
    {
        m_Resources.write(data);
    }
        
    public void addGlint(byte[] data) throws IOException 
    {
        // Wraps already-encoded page bytes; further writes through the new page append after them.
        m_Glints.add(new EyeGlint(data));
    }
    
    public void setTick(TOC tick)
    {
        m_Tick = tick;
    }
    
    public TOC getTick()
    {
        return m_Tick;
    }
    
    /**
     * Nothing to release here; the buffers stay readable after close.
     */
    public void close() throws IOException
    {
    }
    
    @Override
    public int getWidth() 
    {
        return m_Size.width;
    }
    
    @Override
    public int getHeight() 
    {
        return m_Size.height;
    }
    
    @Override
    public byte[] getResources(int resourceNumber) 
    {
        // Only index 0 exists, matching the fixed count of 1 from getResourceCount.
        if(resourceNumber != 0)
            throw new IllegalArgumentException("Only a single resource [0] supported");
        return m_Resources.toByteArray();
    }
    
    @Override
    public int getResourceCount() 
    {
        return 1;
    }
    
    public void getResources(int resourceNumber, IGlint glint)
    {
        GlintInput.read(new ByteArrayInputStream(getResources(resourceNumber)), false, glint);
    }
    
    @Override
    public void getResources(IGlint glint)
    {
        GlintInput.read(new ByteArrayInputStream(getResources(0)), false, glint);
    }
    
    @Override
    public int getPageCount() 
    {
        return m_Glints.size();
    }
    
    @Override
    public byte[] getPage(int pageNumber)
    {
        // Page numbers start at 1, so 0 or a number past getPageCount makes List.get throw
        // IndexOutOfBoundsException.
        return m_Glints.get(pageNumber - 1).toByteArray();
    }
    
    @Override
    public void getPage(int pageNumber, IGlint glint)
    {
        GlintInput.read(new ByteArrayInputStream(getPage(pageNumber)), true, glint);
    }
    
    @Override
    public PageSetup getPageSetup(int pageNumber) 
    {
        EyeGlint glint = m_Glints.get(pageNumber - 1);
        return new PageSetup(glint.getWidth(), glint.getHeight(), glint.getOrientation());
    }
    
    public int getByteCount()
    {
        int n = m_Resources.size();
        // Total encoded size: the resource buffer plus every page buffer.
        for(EyeGlint glint : m_Glints)
            n += glint.getByteCount();
        return n;
    }
        
    //
    // the glint
    
    protected class EyeGlint extends GlintOutput
    {
        private final ByteArrayOutputStream m_BAOS;
        
        public EyeGlint()
        {
            m_BAOS = new ByteArrayOutputStream();
            // m_Out must be set before initResourceManager, because the unshared case builds a
            // manager on this stream.
            m_Out = new DataOutputStream(m_BAOS);
            initResourceManager();
        }
            
        public EyeGlint(byte[] data) throws IOException
        {
            m_BAOS = new ByteArrayOutputStream();
            m_BAOS.write(data);
            m_Out = new DataOutputStream(m_BAOS);
            initResourceManager();
        }
            
        /**
         * Widens the eye's size to cover this page before the normal init, so pages of 100x200 and
         * 150x80 leave the eye at 150x200.
         */
        @Override
        public void init(int width, int height, int orientation) 
        {
            // update the eye's dimension
            Eye.this.m_Size.width = Math.max(Eye.this.m_Size.width, width);
            Eye.this.m_Size.height = Math.max(Eye.this.m_Size.height, height);
            super.init(width, height, orientation);
        }
        
        @Override
        public void initResourceManager()
        {
            // Shared mode sends every page's resources to the eye's buffer. Otherwise the page's
            // manager is built from the eye's manager plus a local one on this page's stream, so
            // resources written through it can land inside the page bytes.
            if(Eye.this.m_ShareImages)
            {
                m_ResourceManager = Eye.this.m_ResourceManager;
            }
            else
            {
                ResourceManager localRMan = new ResourceManager(m_Out);
                m_ResourceManager = new MIDPResourceManager(Eye.this.m_ResourceManager, localRMan);
            }
        }

        
        public int getWidth()
        {
            return m_Width;
        }
        
        public int getHeight()
        {
            return m_Height;
        }
        
        public int getOrientation()
        {
            return m_Orientation;
        }
        
        /**
         * Same value as getByteCount; EyeWriter writes it as the page chunk's length.
         */
        public int size()
        {
            return m_BAOS.size();
        }
        
        public byte[] toByteArray()
        {
            return m_BAOS.toByteArray();
        }
        
        public int getByteCount()
        {
            return m_BAOS.size();
        }
    }
}
