/*
 * Returns a PNG image unchanged; any other image is re-encoded from its AWT form into PNG bytes,
 * and the new Image keeps the original id and AWT image.
 */
package com.alvator.glint.midp;

import com.alvator.glint.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageConvertor {

    public static Image ensurePNG( Image image ) throws IOException {
        // Already a PNG
        if ( image.getDataType() == Image.TYPE_PNG ) {
            return image;
        }
        // re-encode the AWT image as PNG
        java.awt.Image awtImage = image.asAWTImage();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The cast throws ClassCastException if asAWTImage returns something other than a
        // BufferedImage.
        ImageIO.write( (BufferedImage)awtImage, "png", baos );
        return Image.getInstance( baos.toByteArray(), image.getId(), awtImage );
    }

}
