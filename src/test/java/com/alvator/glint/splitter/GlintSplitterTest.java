/*
 * Writes a five-page sample to a temporary file and splits it by level-1 bookmarks through
 * GlintSplitter's main. Each output file is then opened to check its name, its page count and its
 * first page.
 */
package com.alvator.glint.splitter;

import static org.junit.Assert.assertEquals;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GlintSamples;
import com.alvator.glint.RecordingGlint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GlintSplitterTest
{
    @Rule
    public TemporaryFolder m_Dir = new TemporaryFolder();

    /** Job: one file per level-1 bookmark, holding that chapter's pages. */
    @Test
    public void splitByChapter() throws Exception
    {
        File in = new File(m_Dir.getRoot(), "a.glint");
        GlintSamples.writeEye(new FileOutputStream(in), 5, true);
        File out = m_Dir.newFolder("out");
        GlintSplitter.main(new String[] { "-level", "1", "-out", out.getPath(), in.getPath() });

        // Bookmarks fall on pages 1, 3 and 5, so the chapters hold pages 1-2, 3-4 and 5, that is
        // two, two and one.
        int[] pages = { 2, 2, 1 };
        for (int c = 1; c <= 3; c++)
        {
            FileInputStream fin = new FileInputStream(new File(out, "a-Chapter " + c + ".glint"));
            EyeReader eye = new EyeReader(fin);
            fin.close();
            assertEquals("Chapter " + c, eye.getName());
            assertEquals(pages[c - 1], eye.getPageCount());
            RecordingGlint rec = new RecordingGlint();
            eye.getResources(rec.glint);
            eye.getPage(1, rec.glint);
            // calls.get(1) is the first draw after init, the page title. Chapter c starts on page
            // 2c-1, so chapter 3 shows Page 5.
            assertEquals("drawText(SansSerif/1/480, ff000000, 1440, 1440, 1, Page " + (2 * c - 1) + ")", rec.calls.get(1));
        }
    }
}
