/*
 * Checks the glint stream format by writing pages with the tree's own writers, reading them back
 * into a RecordingGlint and matching its text log of calls. The first path reads a multi-page eye
 * file through EyeReader with its shared resources and bookmarks. The second writes a single page
 * with GlintOutput and reads it with GlintInput, covering how resource ids are renumbered and how
 * a broken marker is refused. The third passes pages through GlintMerger and GlintFilter. The
 * recorder hands out ids of its own, so a matching log shows that each reader maps stream ids to
 * the ids its target returned.
 */
package com.alvator.glint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.util.TOC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.junit.Test;

public class GlintInputTest
{
    /** Job: a page written by EyeWriter reads back through GlintInput with its resources. */
    @Test
    public void eyeRoundTrip() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GlintSamples.writeEye(bytes, 3, false);
        EyeReader eye = new EyeReader(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(3, eye.getPageCount());
        assertEquals("Sample report", eye.getName());
        assertEquals(GlintSamples.W, eye.getWidth());

        RecordingGlint rec = new RecordingGlint();
        // Resources are read into the recorder before the page, so the page's draw calls can name
        // them by the recorder's ids. Pages count from one, so 2 is the middle one of three.
        eye.getResources(rec.glint);
        eye.getPage(2, rec.glint);
        String calls = rec.joined();
        // Portrait is recorded as orientation 1.
        assertTrue(calls, calls.startsWith("init(11906, 16838, 1)\n"));
        // As RecordingGlint writes them, fonts read as name/style/size, colours as ARGB hex, pens
        // as colour/width/style and images as widthxheight.
        assertTrue(calls, calls.contains("drawText(SansSerif/1/480, ff000000, 1440, 1440, 1, Page 2)"));
        assertTrue(calls, calls.contains("drawLine(ff0000ff/20/1, 1440, 1800, 10466, 1800)"));
        assertTrue(calls, calls.contains("drawRect(ff0000ff/20/1, ffffe0e0, 1440, 2400, 4000, 2000)"));
        assertTrue(calls, calls.contains("drawImage(40x30, 6000, 2400)"));
        // The link covers only the text drawn between setURL and resetURL.
        assertTrue(calls, calls.contains("setURL(file:sample.glint#page3, null)\ndrawText(SansSerif/1/480, ff0000ff, 1440, 6000, 1, Go to page 3)\nresetURL()"));
        assertTrue(calls, calls.contains("drawEllipse(ffff0000/1/1, none, 1440, 6800, 2400, 1200)"));
        // The closing parenthesis pins the string drawn through Graphics as the last argument of
        // its drawText call.
        assertTrue(calls, calls.contains("Drawn through Graphics)"));

        // writeEye adds a bookmark on each odd page, so three pages give chapters at pages 1 and
        // 3.
        Iterator<TOC> chapters = eye.getTick().getChildIterator();
        assertEquals(1, chapters.next().getPageNo());
        assertEquals(3, chapters.next().getPageNo());
    }

    /** Rules: ids map to the target's, pen and colour 0 mean none, string slots, bad marker. */
    @Test
    public void resourceRules() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GlintOutput out = new GlintOutput(bytes);
        // Landscape shows up as 2 in the log below.
        out.init(2000, 1000, GraphicsCodes.ORIENTATION_LANDSCAPE);
        IGlint.FontId font = out.defineFont(Font.newInstance("Serif", Font.STYLE_ITALIC, 240));
        IGlint.ColorId red = out.defineColor(Color.RED);
        // Fonts are numbered from 0, while colours and pens start at 1 because 0 is kept for none.
        assertEquals(0, font.id);
        assertEquals(1, red.id);
        assertEquals(1, out.definePen(Pen.newInstance(Color.GREEN, 40, GraphicsCodes.PEN_STYLE_DASHED)).id);
        // Defining an equal pen again returns the id already given, and Pen.NONE maps to 0.
        assertEquals(1, out.definePen(Pen.newInstance(Color.GREEN, 40, GraphicsCodes.PEN_STYLE_DASHED)).id);
        assertEquals(0, out.definePen(Pen.NONE).id);
        IGlint.StringId total = out.defineString();
        out.setString(total, "7");
        // Ids of 0 are passed by hand to show that pen 0 and colour 0 read back as none.
        out.drawRect(new IGlint.PenId(0), red, 0, 0, 10, 10);
        out.drawRect(new IGlint.PenId(1), new IGlint.ColorId(0), 0, 0, 10, 10);
        // A character at 0xE000 plus a string id marks that string's slot in the text. The reader
        // rewrites it to the recorder's string id, which is 50 for the recorder's first string.
        out.drawText(font, red, 5, 6, GraphicsCodes.TEXT_ALIGN_RIGHT, "1 of " + (char)(0xE000 + total.id));
        out.flush();

        RecordingGlint rec = new RecordingGlint();
        GlintInput.read(new ByteArrayInputStream(bytes.toByteArray()), true, rec.glint);
        // setString shows an empty first argument because the recorder describes every string it
        // defines as empty text.
        assertEquals("init(2000, 1000, 2)\nsetString(, 7)\n"
            + "drawRect(none, ffff0000, 0, 0, 10, 10)\n"
            + "drawRect(ff00ff00/40/2, none, 0, 0, 10, 10)\n"
            + "drawText(Serif/2/240, ffff0000, 5, 6, 2, 1 of " + (char)(0xE000 + 50) + ")", rec.joined());
        // getPageSetup reads the page size from the bytes alone, without a target.
        assertEquals(2000, GlintInput.getPageSetup(bytes.toByteArray()).width);

        byte[] bad = bytes.toByteArray();
        // Overwriting the second byte breaks the marker, and GlintInput refuses the stream with a
        // message naming it.
        bad[1] = 'X';
        try
        {
            GlintInput.read(new ByteArrayInputStream(bad), true, new RecordingGlint().glint);
            fail();
        }
        catch (GlintException e)
        {
            assertTrue(e.getMessage().contains("marker"));
        }
        try
        {
            // A fresh copy of the unbroken page is refused as well, because EyeReader expects a
            // different marker from the one a single GlintOutput page carries.
            new EyeReader(new ByteArrayInputStream(bytes.toByteArray()));
            fail();
        }
        catch (GlintException e)
        {
            assertTrue(e.getMessage().contains("marker"));
        }
    }

    /** Job: merging two single pages into one and passing a page through a filter. */
    @Test
    public void mergeAndFilter() throws Exception
    {
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        // Each source page is written by its own GlintOutput and then read into the one merger,
        // whose output collects them all.
        GlintMerger merger = new GlintMerger(new GlintOutput(merged));
        for (String text : new String[] { "first", "second" })
        {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            GlintOutput out = new GlintOutput(page);
            out.init(2000, 1000, GraphicsCodes.ORIENTATION_PORTRAIT);
            out.drawText(out.defineFont(Font.newInstance("Serif", Font.STYLE_PLAIN, 240)), out.defineColor(Color.BLACK), 0, 0, GraphicsCodes.TEXT_ALIGN_LEFT, text);
            GlintInput.read(new ByteArrayInputStream(page.toByteArray()), true, merger);
        }
        RecordingGlint rec = new RecordingGlint();
        // A single init leads the log, although each source page began with its own.
        GlintInput.read(new ByteArrayInputStream(merged.toByteArray()), true, new GlintFilter(rec.glint));
        assertEquals("init(2000, 1000, 1)\ndrawText(Serif/0/240, ff000000, 0, 0, 1, first)\n"
            + "drawText(Serif/0/240, ff000000, 0, 0, 1, second)", rec.joined());
    }
}
