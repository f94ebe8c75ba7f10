/*
 * Resource manager built on ResourceManagerProxy over the global manager, but it sends image
 * definitions and lookups to a separate page manager. Images are converted to PNG before the page
 * manager stores them.
 */
package com.alvator.glint.midp;

import com.alvator.glint.IGlint;
import com.alvator.glint.IResourceManager;
import com.alvator.glint.Image;
import com.alvator.glint.ResourceManagerProxy;

import java.io.IOException;

public class MIDPResourceManager extends ResourceManagerProxy {

    private final IResourceManager m_PageManager;


    public MIDPResourceManager( IResourceManager globalManager, IResourceManager pageManager ) {
        super( globalManager );
        m_PageManager = pageManager;
    }


    public IGlint.ImageId defineImage( Image image ) {
        try {
            // images are stored as PNG
            return m_PageManager.defineImage( ImageConvertor.ensurePNG( image ) );
        } catch ( IOException e ) {
            // The IOException is wrapped because defineImage does not declare it.
            throw new RuntimeException( "Can't convert image to PNG", e );
        }
    }


    public Image getImage( IGlint.ImageId id ) {
        // Lookups and the count ask only the page manager, so they cover images defined through
        // this class.
        return m_PageManager.getImage( id );
    }


    public int getImageCount() {
        return m_PageManager.getImageCount();
    }


}
