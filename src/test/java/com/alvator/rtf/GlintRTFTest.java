/*
 * Checks RTF handling in two directions. First, GlintRTF builds an RTF document from a sample eye
 * read by EyeReader. Second, RtfReader parses RTF text into a tree of groups that an RtfWalker
 * turns into runs of text. The first test feeds the pages through the converter and checks the
 * written RTF; the second checks tokens, escapes and where runs begin and end.
 */
package com.alvator.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GlintSamples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import org.junit.Test;

public class GlintRTFTest
{
    /** Job: every page of an eye becomes an RTF page with its text, shapes, image and link. */
    @Test
    public void eyeToRtf() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // EyeReader reads back the sample written into memory, and the loop goes by the page count
        // it reports.
        GlintSamples.writeEye(bytes, 2, false);
        EyeReader eye = new EyeReader(new ByteArrayInputStream(bytes.toByteArray()));
        GlintRTF rtf = new GlintRTF(false);
        for (int p = 1; p <= eye.getPageCount(); p++)
        {
            // Resources are handed to the converter before each page, so the fonts and images a
            // page refers to are known when its content arrives.
            eye.getResources(rtf);
            eye.getPage(p, rtf);
        }
        StringWriter w = new StringWriter();
        rtf.writeTo(w);
        String s = w.toString();
        assertTrue(s, s.startsWith("{\\rtf1"));
        assertTrue(s, s.contains("Page 1") && s.contains("Page 2"));
        assertTrue(s, s.contains("HYPERLINK \"file:sample.glint#page3\""));
        assertTrue(s, s.contains("\\pict"));
        assertTrue(s, s.contains("\\fonttbl") && s.contains("SansSerif"));
        // Pages must come out in the order in which they were fed in.
        assertEquals(s.indexOf("Page 1") < s.indexOf("Page 2"), true);
    }

    /** The RTF reader's tree and its walker's runs: groups, control words, escapes and text. */
    @Test
    public void readsRtf() throws Exception
    {
        String text = "{\\rtf1{\\fonttbl{\\f0\\fswiss Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
            + "\\pard\\b Bold\\b0  a\\{b\\} caf\\'e9 \\u8364?\\par}";
        RtfGroup root = new RtfReader(new ByteArrayInputStream(text.getBytes("UTF-8"))).getTreeRoot();
        RtfGroup doc = (RtfGroup)root.getChild(0);
        // A control word is split into its name, "rtf", and its numeric data, "1".
        assertEquals("rtf", doc.getChild(0).getToken().getName());
        assertEquals("1", doc.getChild(0).getToken().getData());
        final StringBuilder runs = new StringBuilder();
        root.walk(new RtfWalker()
        {
            // The walker calls renderACS when a run ends. Each chunk's text is appended in
            // brackets, and m_ACS is replaced so that the next run starts empty.
            protected void renderACS()
            {
                for (int i = 0; i < m_ACS.getChunkCount(); i++)
                    runs.append('[').append(m_ACS.getChunk(i).text).append(']');
                m_ACS = new ACS();
            }
        });
        // Switching bold off ends the first run. The escapes decode to "{", "}", é and €, and the
        // "?" fallback is dropped.
        assertEquals("[Bold][ a{b} caf\u00e9 \u20ac]", runs.toString());

        // A \'hh fallback after a Unicode escape is skipped, as a plain one is.
        doc = (RtfGroup)new RtfReader(new ByteArrayInputStream("{\\rtf1 caf\\u233\\'e9 x}".getBytes("UTF-8")))
            .getTreeRoot().getChild(0);
        assertEquals("caf\u00e9 x", doc.getChild(1).getToken().getData());
    }
}
