package com.alvator.ui;

import java.awt.Image;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Convenience class for loading images.
 */
public class ImageManager {

    /**
     * Load an image as a resource using ImageIO.
     *
     * @param name Name of the resource to be loaded.
     */
    public static Image getImageResource(String name) {
        // Resolved through the context class loader, so the name is a classpath resource path with
        // no leading slash. A missing resource gives a null URL.
        URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        Image image;
        try {
            image = ImageIO.read(url);
        } catch (Throwable e) {
            Logger.getLogger(ImageManager.class).warn("Image "+name+" can't be loaded: "+e, e);
            image = null;
        }
        return image;
    }

    /**
     * Load the specified resource as an image icon.
     *
     * @param name Name of the resource to be loaded.
     */
    public static Icon getIconResource(String name) {
        Image image = getImageResource(name);
        // A null image gives a null icon, so callers must check for it.
        return image != null ? new ImageIcon(image) : null;
    }

}
