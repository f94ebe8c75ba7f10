package com.alvator.glint.imageio;

import static org.junit.Assert.assertEquals;

import com.alvator.glint.GlintSamples;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class GlintImageReaderTest
{
    /** Job: ImageIO finds the glint reader through its service entry and renders page 1. */
    @Test
    public void readsFirstPage() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GlintSamples.writeEye(bytes, 2, true);
        ImageIO.scanForPlugins();
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(GlintSamples.W / 20, img.getWidth());
        assertEquals(GlintSamples.H / 20, img.getHeight());
        // the rectangle's fill at (1440, 2400) + (100, 100) twips and the image's green
        assertEquals(0xFFFFE0E0, img.getRGB(77, 125));
        assertEquals(0xFF00FF00, img.getRGB(310, 130));
    }
}
