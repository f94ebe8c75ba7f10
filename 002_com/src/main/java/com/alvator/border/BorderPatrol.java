/*
 * A command-line checker that walks a directory tree and reports on each directory holding at
 * least one of eight edge or corner image names. For each such directory it prints the name and
 * then its findings: whether title.xml is present, missing or misnamed sample and thumbnail
 * images, and images of the wrong size. It also reports top or bottom pieces whose heights
 * disagree. Findings go to standard output marked " + " or " - ", and nothing on disk is changed.
 * All checks run in the constructor, which loads the special images into m_Images before comparing
 * heights.
 */
package com.alvator.border;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Patrols the border repository, looking for "special"
 * files that look like parts of a custom border
 */
public class BorderPatrol
{
    public static void main(String[] args) throws IOException
    {
        if (args.length < 1) {
            System.out.println("Usage: BorderPatrol dir");
            System.exit(-1);
        }

        patrol(new File(args[0]));
    }

    protected static void patrol(File dir) throws IOException
    {
        // listFiles gives null for a path that is not a readable directory, which ends the walk
        // down that branch.
        File[] list = dir.listFiles();
        if (list == null) {
            System.out.println(" - Cannot read directory: " + dir.getAbsolutePath());
            return;
        }
        if (isBorderDir(list)) {
            new BorderPatrol(dir);
        }

        // The walk goes on into subdirectories after a border directory is reported, so nested
        // border directories are reported too.
        for (File f : list) {
            if (f.isDirectory()) {
                patrol(f);
            }
        }
    }

    protected static boolean isBorderDir(File[] list)
    {
        for (File f : list) {
            if (m_SpecialNames.contains(f.getName())) {
                return true;
            }
        }
        return false;
    }

    protected BorderPatrol(File dir) throws IOException
    {
        System.out.println(dir.getName());
        if (new File(dir, "title.xml").exists()) {
            System.out.println(" + title");
        }

        File sample = new File(dir, "sample.png");
        if (!sample.exists()) {
            System.out.println(" - sample");
        }

        File thumb = new File(dir, "thumbnail.png");
        if (!thumb.exists()) {
            System.out.println(" - thumbnail");
        }

        // The canonical path shows the name as stored on disk, so where the file system ignores
        // case, a file such as Sample.PNG passes the exists check above but fails this one.
        if (!sample.getCanonicalPath().endsWith("sample.png")) {
            System.out.println(" - sample filename wrong");
        }

        if (!thumb.getCanonicalPath().endsWith("thumbnail.png")) {
            System.out.println(" - thumbnail filename wrong");
        }

        if (sample.exists()) {
            // ImageIO.read returns null when no reader handles the file; an IOException here is
            // not caught and leaves patrol and main.
            BufferedImage sampleImg = ImageIO.read(sample);
            if (sampleImg == null) {
                System.out.println(" - Bad image file: " + sample.getAbsolutePath());
            } else if (sampleImg.getWidth() != 300 || sampleImg.getHeight() != 300) {
                System.out.println(" - sample image size: " +
                    sampleImg.getWidth() + "," +
                    sampleImg.getHeight());
            }
        }

        if (thumb.exists()) {
            BufferedImage thumbImg = ImageIO.read(thumb);
            if (thumbImg == null) {
                System.out.println(" - Bad image file: " + thumb.getAbsolutePath());
            } else if (thumbImg.getWidth() != 64 || thumbImg.getHeight() != 64) {
                System.out.println(" - thumb image size: " +
                    thumbImg.getWidth() + "," +
                    thumbImg.getHeight());
            }
        }

        loadImages(dir);

        // A missing piece reads as height 0, which equal ignores.
        int topLeft = getHeight("topleft.png");
        int top = getHeight("top.png");
        int topRight = getHeight("topright.png");

        if (!equal(topLeft, top, topRight)) {
            System.out.println(" - Tops are different heights: " + topLeft + "," + top + "," + topRight);
        }
        
        int bottomLeft = getHeight("bottomleft.png");
        int bottom = getHeight("bottom.png");
        int bottomRight = getHeight("bottomright.png");

        if (!equal(bottomLeft, bottom, bottomRight)) {
            System.out.println(" - Bottoms are different heights: " + bottomLeft + "," + bottom + "," + bottomRight);
        }
    }

    /**
     * Sets one bit per value and searches from bit 1, so zeros, which stand for missing pieces,
     * are ignored, and the result is true when at most one distinct nonzero height remains. For
     * example, 10,0,10 sets bits {0,10}: pos is 10 and no bit follows, so the result is true;
     * 10,12,10 finds 12 after 10, so it is false.
     */
    protected boolean equal(int a, int b, int c)
    {
        BitSet bs = new BitSet();
        bs.set(a);
        bs.set(b);
        bs.set(c);

        int pos = bs.nextSetBit(1);
        if (pos < 0) {
            return true; // all same
        }

        return bs.nextSetBit(pos + 1) < 0;
    }

    protected int getWidth(String name)
    {
        BufferedImage im = m_Images.get(name);
        return im == null ? 0 : im.getWidth();
    }

    protected int getHeight(String name)
    {
        BufferedImage im = m_Images.get(name);
        return im == null ? 0 : im.getHeight();
    }

    protected void loadImages(File dir)
    {
        // A fresh map is built for each directory and holds only those names whose image was read
        // successfully.
        m_Images = new HashMap<String, BufferedImage>();
        
        for (String name : m_SpecialNames) {
            BufferedImage img = loadImage(new File(dir, name));
            if (img != null) {
                m_Images.put(name, img);
            }
        }
    }

    /**
     * Returns null for a missing file, for an IOException (after printing it), or when ImageIO
     * finds no reader.
     */
    protected static BufferedImage loadImage(File f)
    {
        if (f.exists()) {
            try {
                return ImageIO.read(f);
            } catch (IOException ex) {
                System.out.println(" - Bad image file: " + f.getAbsolutePath());
            }
        }

        return null;
    }

    private Map<String, BufferedImage> m_Images;
    /**
     * These eight names both mark a directory as a border directory and choose which images
     * loadImages reads.
     */
    private static Set<String> m_SpecialNames = new HashSet<String>();

    static {
        m_SpecialNames.add("top.png");
        m_SpecialNames.add("topleft.png");
        m_SpecialNames.add("topright.png");
        m_SpecialNames.add("bottom.png");
        m_SpecialNames.add("bottomleft.png");
        m_SpecialNames.add("bottomright.png");
        m_SpecialNames.add("left.png");
        m_SpecialNames.add("right.png");
    }
}
