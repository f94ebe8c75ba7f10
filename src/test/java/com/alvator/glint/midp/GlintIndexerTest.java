/*
 * Puts one single-page sample into a folder and runs GlintIndexer's main with a base URL, that
 * folder and an output path. The index is then read back through EyeReader into a RecordingGlint.
 * The checks look for an image and for a link whose URL joins the base URL to the file name and
 * whose caption is the sample's eye name.
 */
package com.alvator.glint.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GlintSamples;
import com.alvator.glint.RecordingGlint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GlintIndexerTest
{
    @Rule
    public TemporaryFolder m_Dir = new TemporaryFolder();

    /** Job: an index page with one link per glint file, captioned by the eye's name. */
    @Test
    public void indexesDirectory() throws Exception
    {
        File dir = m_Dir.newFolder("glints");
        GlintSamples.writeEye(new FileOutputStream(new File(dir, "b.glint")), 1, true);
        File index = new File(m_Dir.getRoot(), "index.glint");
        GlintIndexer.main(new String[] { "http://host/reports", dir.getPath(), index.getPath() });

        FileInputStream fin = new FileInputStream(index);
        EyeReader eye = new EyeReader(fin);
        // The stream is closed right after construction, yet pages are read afterwards, so
        // EyeReader has taken all it needs by then.
        fin.close();
        assertEquals("Index", eye.getName());
        RecordingGlint rec = new RecordingGlint();
        eye.getResources(rec.glint);
        eye.getPage(1, rec.glint);
        String calls = rec.joined();
        assertTrue(calls, calls.contains("drawImage(95x30, 0, 0)"));
        assertTrue(calls, calls.contains("setURL(http://host/reports/b.glint, Sample report)\n"
            + "drawText(Serif/4/200, ff000000, 200, 600, 1, Sample report)\nresetURL()"));
    }
}
