/*
 * Describes the glint format to ImageIO: its name, suffix, MIME type and reader class, with no
 * writer and no metadata formats. register adds an instance to the default registry so that
 * ImageIO lookups can find it. canDecodeInput probes a stream by comparing its leading bytes with
 * a marker and restores the stream position afterwards, and createReaderInstance supplies a new
 * GlintImageReader.
 */
package com.alvator.glint.imageio;

import com.alvator.glint.EyeConstants;
import com.alvator.glint.GraphicsCodes;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class GlintImageReaderSpi extends ImageReaderSpi {

    /**
     * After this call, ImageIO lookups by the "glint" name, suffix or MIME type, and stream
     * probing through canDecodeInput, can reach this provider.
     */
    public static void register() {
        IIORegistry.getDefaultInstance().registerServiceProvider( new GlintImageReaderSpi() );
    }

    private static final String VENDOR_NAME = "Sample Vendor Ltd";
    private static final String VERSION = "1.00";
    /**
     * Must name the same class that createReaderInstance builds.
     */
    private static final String READER_CLASSNAME = "com.alvator.glint.imageio.GlintImageReader";
    private static final String[] FORMAT_NAMES = new String[] { "glint" };
    private static final String[] SUFFIXES = new String[] { "glint" };
    private static final String[] MIME_TYPES = new String[] { "application/x-glint" };
    private static final String[] WRITER_SPI_CLASSNAMES = null;
    /**
     * All the metadata settings below are false or null, which matches GlintImageReader returning
     * null metadata.
     */
    private static final boolean SUPPORTS_STANDARD_STREAM_METADATA_FORMAT = false;
    private static final String NATIVE_STREAM_METADATA_FORMAT_NAME = null;
    private static final String NATIVE_STREAM_METADATA_FORMAT_CLASSNAME = null;
    private static final String[] EXTRA_STREAM_METADATA_FORMAT_NAMES = null;
    private static final String[] EXTRA_STREAM_METADATA_FORMAT_CLASSNAMES = null;
    private static final boolean SUPPORTS_STANDARD_IMAGE_METADATA_FORMAT = false;
    private static final String NATIVE_IMAGE_METADATA_FORMAT_NAME = null;
    private static final String NATIVE_IMAGE_METADATA_FORMAT_CLASSNAME = null;
    private static final String[] EXTRA_IMAGE_METADATA_FORMAT_NAMES = null;
    private static final String[] EXTRA_IMAGE_METADATA_FORMAT_CLASSNAMES = null;


    public GlintImageReaderSpi() {
        // STANDARD_INPUT_TYPE, inherited from ImageReaderSpi, lists ImageInputStream, the only
        // input that GlintImageReader.setInput accepts.
        super( VENDOR_NAME,
                VERSION,
                FORMAT_NAMES,
                SUFFIXES,
                MIME_TYPES,
                READER_CLASSNAME,
                STANDARD_INPUT_TYPE,
                WRITER_SPI_CLASSNAMES,
                SUPPORTS_STANDARD_STREAM_METADATA_FORMAT,
                NATIVE_STREAM_METADATA_FORMAT_NAME,
                NATIVE_STREAM_METADATA_FORMAT_CLASSNAME,
                EXTRA_STREAM_METADATA_FORMAT_NAMES,
                EXTRA_STREAM_METADATA_FORMAT_CLASSNAMES,
                SUPPORTS_STANDARD_IMAGE_METADATA_FORMAT,
                NATIVE_IMAGE_METADATA_FORMAT_NAME,
                NATIVE_IMAGE_METADATA_FORMAT_CLASSNAME,
                EXTRA_IMAGE_METADATA_FORMAT_NAMES,
                EXTRA_IMAGE_METADATA_FORMAT_CLASSNAMES );
    }


    public boolean canDecodeInput( Object input ) throws IOException {
        if ( ! (input instanceof ImageInputStream) ) return false;
        ImageInputStream imageInputStream = (ImageInputStream)input;
        try {
            // The reset in the finally block returns the stream to this mark, so the probe
            // consumes nothing even on an early return or an exception.
            imageInputStream.mark();
            byte[] buf = new byte[GraphicsCodes.MARKER.length()];
            int len = imageInputStream.read( buf );
            // A stream shorter than the marker, or a read that returns -1 at end, counts as no
            // match.
            if ( len < buf.length ) return false;
            if ( ! matchEye( buf ) ) return false;
        } finally {
            imageInputStream.reset();
        }
        return true;
    }


    private boolean matchEye( byte[] buf ) {
        for ( int i = 0; i < buf.length; i++ ) {
            // Compares byte by byte and stops at the first mismatch.
            if ( buf[i] != EyeConstants.MARKER.get( i ) ) return false;
        }
        return true;
    }


    /**
     * The extension argument is ignored, and each call returns a new reader.
     */
    public ImageReader createReaderInstance( Object extension ) throws IOException {
        return new GlintImageReader( this );
    }


    public String getDescription( Locale locale ) {
        return "Glint";
    }


}
