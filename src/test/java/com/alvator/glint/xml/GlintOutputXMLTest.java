/*
 * Reads a one-page sample with EyeReader into GlintOutputXML, which writes XML through an
 * XMLWriter. The text is then parsed with a namespace-aware DOM parser. The checks cover the root
 * element, the init width, the first text and the single url element.
 */
package com.alvator.glint.xml;

import static org.junit.Assert.assertEquals;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GlintSamples;
import com.alvator.xml.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GlintOutputXMLTest
{
    /** Job: a page dumped as namespaced XML, as the viewer's Dump XML does. */
    @Test
    public void dumpsPage() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GlintSamples.writeEye(bytes, 1, true);
        EyeReader eye = new EyeReader(new ByteArrayInputStream(bytes.toByteArray()));
        StringWriter w = new StringWriter();
        GlintOutputXML xml = new GlintOutputXML(new XMLWriter(w));
        eye.getResources(xml);
        eye.getPage(1, xml);
        // The writer is closed before its text is taken from w and parsed.
        xml.close();

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName returns null and the getElementsByTagNameNS
        // lookups find nothing.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(w.toString())));
        String ns = "http://www.alvator.com/Glint";
        assertEquals("glint", doc.getDocumentElement().getLocalName());
        Element init = (Element)doc.getElementsByTagNameNS(ns, "init").item(0);
        assertEquals("11906", init.getAttribute("width"));
        NodeList texts = doc.getElementsByTagNameNS(ns, "text");
        assertEquals("Page 1", texts.item(0).getTextContent().trim());
        // The one link on the page is the only source of a url element.
        assertEquals(1, doc.getElementsByTagNameNS(ns, "url").getLength());
    }
}
