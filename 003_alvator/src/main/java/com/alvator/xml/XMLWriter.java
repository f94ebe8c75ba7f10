package com.alvator.xml;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX ContentHandler that writes the events it gets as XML text to a Writer; the writer is
 * flushed at the end of the document.
 */
public class XMLWriter extends XMLFilterImpl
{
    private final Writer m_Writer;

    public XMLWriter(Writer writer) throws TransformerConfigurationException
    {
        m_Writer = writer;
        TransformerHandler handler = ((SAXTransformerFactory)SAXTransformerFactory.newInstance()).newTransformerHandler();
        handler.getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
        handler.setResult(new StreamResult(writer));
        setContentHandler(handler);
    }

    public void endDocument() throws SAXException
    {
        super.endDocument();
        try
        {
            m_Writer.flush();
        }
        catch (IOException e)
        {
            throw new SAXException(e);
        }
    }
}
