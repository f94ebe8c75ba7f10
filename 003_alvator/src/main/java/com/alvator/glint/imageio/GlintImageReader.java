/*
 * Lets ImageIO read glint streams by wrapping an EyeReader, which is built lazily from the stream
 * given to setInput. The reader's page count is the number of images. Each page is rendered into
 * an ARGB BufferedImage by passing the resources, then the page, to a GlintGraphics2D that wraps
 * the image's graphics. Sizes are the reader's width and height divided by 20. setInput must
 * receive an ImageInputStream before any other call, and a new input discards the old reader.
 */
package com.alvator.glint.imageio;

import com.alvator.glint.EyeReader;
import com.alvator.glint.g2d.GlintGraphics2D;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class GlintImageReader extends ImageReader {

    private ImageInputStream m_InputStream;
    private EyeReader m_Reader;


    public GlintImageReader( ImageReaderSpi originatingProvider ) {
        super( originatingProvider );
    }


    public void setInput( Object input, boolean seekForwardOnly, boolean ignoreMetadata ) {
        super.setInput( input, seekForwardOnly, ignoreMetadata );
        // Clearing the reader makes the next call parse the new stream instead of reusing the old
        // one.
        m_Reader = null;
        if ( input == null ) {
            m_InputStream = null;
            return;
        }
        if ( input instanceof ImageInputStream ) {
            m_InputStream = (ImageInputStream)input;
        } else {
            throw new IllegalArgumentException( "Only ImageInputStreams are accepted." );
        }
    }


    /**
     * Every page reports the single type TYPE_INT_ARGB, which matches the image that read creates.
     */
    public Iterator<ImageTypeSpecifier> getImageTypes( int imageIndex ) throws IOException {
        checkImageIndex( imageIndex );
        ImageTypeSpecifier spec = ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_INT_ARGB );
        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>();
        list.add( spec );
        return list.iterator();
    }


    public int getNumImages( boolean allowSearch ) throws IOException {
        buildReader();
        // The count comes straight from the reader, so allowSearch makes no difference.
        return m_Reader.getPageCount();
    }


    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }


    public IIOMetadata getImageMetadata( int imageIndex ) throws IOException {
        return null;
    }


    public int getHeight( int imageIndex ) throws IOException {
        checkImageIndex( imageIndex );
        // Integer division truncates, so 12000 and 12010 both give 600 pixels.
        return m_Reader.getHeight() / 20;
    }


    public int getWidth( int imageIndex ) throws IOException {
        checkImageIndex( imageIndex );
        return m_Reader.getWidth() / 20;
    }


    public BufferedImage read( int imageIndex, ImageReadParam param ) throws IOException {
        checkImageIndex( imageIndex );
        // Uses the same division by 20 as getWidth and getHeight, so the image matches the
        // reported size.
        BufferedImage bi = new BufferedImage( m_Reader.getWidth() / 20, m_Reader.getHeight() / 20, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g2d = (Graphics2D)bi.getGraphics();
        GlintGraphics2D glintG2D = new GlintGraphics2D( g2d );
        m_Reader.getResources( glintG2D );
        // Image indices start at 0 and page numbers at 1, so index 0 renders page 1.
        m_Reader.getPage( imageIndex + 1, glintG2D );

        // Disposes the image's graphics that the wrapper drew through; the finished pixels remain
        // in bi.
        g2d.dispose();
        return bi;
    }


    /**
     * Builds the reader if needed; with 3 pages, only indices 0, 1 and 2 pass.
     */
    private void checkImageIndex( int imageIndex ) throws IOException {
        buildReader();
        if ( imageIndex < 0 || imageIndex >= m_Reader.getPageCount() ) {
            throw new IOException( "Image index error. No such image " + imageIndex );
        }
    }


    private void buildReader() throws IOException {
        if ( m_Reader != null ) return;
        m_Reader = new EyeReader( m_InputStream );
    }

}
