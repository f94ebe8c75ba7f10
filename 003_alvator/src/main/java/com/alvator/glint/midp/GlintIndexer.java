/*
 * Command-line tool that builds an index page for the ".glint" files in a directory. Each file
 * yields a record whose text is its Eye caption, or its file name when reading the caption throws
 * GlintException, and whose URL is the host path plus the file name. Records are sorted by text
 * and written as one Eye page of underlined links over a white background and a header image. The
 * static fields are shared state: main fills m_Records and sets m_LinkFont and m_Y before each
 * call to index.
 */
package com.alvator.glint.midp;

import com.alvator.glint.Color;
import com.alvator.glint.EyeReader;
import com.alvator.glint.EyeWriter;
import com.alvator.glint.Font;
import com.alvator.glint.GlintException;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple example program to construct an index for the files in a
 * specified directory. <p/>
 * The program reads all files and looks for :
 * . EYE caption<br> or<br>
 * . GLINT File
 */

public class GlintIndexer {

    /**
     * Filled while scanning and sorted by caption before writing.
     */
    private static List<Record> m_Records = new ArrayList<Record>();

    private static IGlint.FontId m_LinkFont;
    /**
     * Vertical position of the next entry in twentieths of a point; index advances it after each
     * entry.
     */
    private static int m_Y;


    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.out.println("Usage: GlintIndexer hostpath glintdir index.glint");
            System.exit(-1);
        }
        // The trailing slash lets the URL be a plain concatenation, so "docs" and "a.glint" give
        // "docs/a.glint".
        if (!args[0].endsWith("/")) args[0] = args[0] + '/';

        File indexFile = new File(args[2]);
        if (indexFile.exists()) indexFile.delete();


        System.out.println("Reading " + args[1]);
        File dir = new File(args[1]);
        // listFiles returns null when the path is not a readable directory.
        File[] flist = dir.listFiles();
        if (flist == null) {
            System.out.println("Cannot read directory " + args[1]);
            System.exit(-1);
        }
        for (int i = 0; i < flist.length; i++) {
            if (!flist[i].getName().endsWith(".glint")) continue;
            // first check if it is an EYE file
            try {
                String caption = EyeReader.getCaption(flist[i]);
                // A file whose caption comes back null gets no record.
                if (caption != null) {
                    System.out.println(flist[i].getName() + " : Eye file caption=" + caption);
                    m_Records.add(new Record(caption, args[0] + flist[i].getName()));
                }
            } catch (GlintException e) {
                // probably a Glint file
                System.out.println(flist[i].getName() + " : Glint file");
                // The file name is the link text when no caption could be read.
                m_Records.add(new Record(flist[i].getName(), args[0] + flist[i].getName()));
            } catch (IOException e) {
                System.out.println("Exception processing " + flist[i].getName() + " : " + e);
            }
        }
        // Ordering uses String.compareTo, so it is case-sensitive and "Zeta" sorts before "alpha".
        Collections.sort(m_Records);

        System.out.println("Writing " + indexFile);
        FileOutputStream os = new FileOutputStream(indexFile);
        EyeWriter eyeWriter = new EyeWriter("Index", os, false);
        IGlint g = eyeWriter.newPage();
        // Sizes are in points times 20. The height reserves 30 for the header plus 15 per record,
        // while entries advance by 14; e.g. 3 records give height 75 and entries at 30, 44 and 58.
        g.init(95 * 20, (30 + (m_Records.size() * 15)) * 20, GraphicsCodes.ORIENTATION_PORTRAIT);
        // One underlined font is shared by every link that index draws.
        m_LinkFont = g.defineFont(Font.newInstance("Serif", Font.STYLE_UNDERLINED, 200));
        // cover the background with white
        g.drawRect(new IGlint.PenId(0), g.defineColor(Color.WHITE), 0, 0, 95 * 20, (30 + (m_Records.size() * 15)) * 20);
        // The header image is loaded from the classpath and drawn at the origin.
        g.drawImage(g.defineImage(Image.getInstance(Thread.currentThread().getContextClassLoader().getResource("com/alvator/glint/midp/ElixirReport.png"))), 0, 0);
        // The first entry starts below the 30-point header space, at 600.
        m_Y = 30 * 20;
        for (Record r : m_Records) {
            index(g, r.caption, r.url);
        }

        // Flushes the page before the writer and then the stream are closed.
        g.flush();
        eyeWriter.close();
        os.close();
    }


    private static void index(IGlint g, String txt, String url) throws Exception {
        // Bracketing the drawText call between setURL and resetURL links only this text to the
        // URL.
        g.setURL(url, txt);
        g.drawText(m_LinkFont, g.defineColor(Color.BLACK), 10 * 20, m_Y, GraphicsCodes.TEXT_ALIGN_LEFT, txt);
        g.resetURL();
        // Advances 14 points, which is 280 in the scaled units.
        m_Y += 14 * 20;
    }


    private static class Record implements Comparable<Record> {

        public String caption;
        public String url;


        public Record(String caption, String url) {
            this.caption = caption;
            this.url = url;
        }


        /**
         * Ordering looks only at the caption, so two records with equal captions and different
         * URLs compare as 0 but are not equal.
         */
        public int compareTo(Record that) {
            return this.caption.compareTo(that.caption);
        }


        public boolean equals(Object o) {
            if (!(o instanceof Record)) return false;
            Record r = (Record) o;
            return this.caption.equals(r.caption) && this.url.equals(r.url);
        }


        public int hashCode() {
            // Combines both fields, consistent with equals.
            return caption.hashCode() ^ url.hashCode();
        }

    }

}
