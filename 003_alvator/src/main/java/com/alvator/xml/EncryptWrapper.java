/*
 * Turns a JDOM document into a one-element document whose text is the whole original, serialized
 * by XMLOutputter, gzip-compressed and Base64-encoded, and turns such a document back. unwrap
 * checks only the version attribute, not the root's name.
 */
package com.alvator.xml;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import com.alvator.util.base64.Base64Decoder;
import com.alvator.util.base64.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class EncryptWrapper
{
  public static Document wrap (Document doc) throws java.io.IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    GZIPOutputStream gzos = new GZIPOutputStream(baos);
    XMLOutputter outputter = new XMLOutputter();
    outputter.output(doc, gzos);
    // Closing the gzip stream writes its trailer into baos, so the bytes read below form a
    // complete gzip stream.
    gzos.close();

    Element root = doc.getRootElement();
    // Create the wrapper Element
    Element wrappedRoot = new Element("encrypted-"+root.getName(), root.getNamespace());
    // The new root keeps the original root's namespace and prefixes its name, so a config root
    // becomes encrypted-config. Version 1 is the only value unwrap accepts.
    wrappedRoot.setAttribute("version", "1");
    wrappedRoot.setText(Base64Encoder.encode(baos.toByteArray()));
    
    return new Document(wrappedRoot);
  }

  public static Document unwrap(Document doc) throws java.io.IOException
  {
    Element wrappedRoot = doc.getRootElement();
    String version = wrappedRoot.getAttributeValue("version");
    // A missing attribute gives null and also fails here, with a message ending in null.
    if (!"1".equals(version))
      throw new IOException("Incorrect encryption version: "+version);

    String encryptedString = wrappedRoot.getText();
    ByteArrayInputStream bais = new ByteArrayInputStream(Base64Decoder.decode(encryptedString));
    // The GZIPInputStream constructor already reads the gzip header, so data that is not gzip
    // fails with an IOException before the try block.
    GZIPInputStream gzis = new GZIPInputStream(bais);
    try
    {
      // Decompress
      SAXBuilder builder = new SAXBuilder();
      // Set before build so the parse of the decompressed XML does not fetch external entities or
      // external DTDs named in it.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return builder.build(gzis);
    }
    catch(JDOMException e)
    {
      // The JDOM error survives only as text in the IOException; the finally block closes the
      // stream on every path through the try.
      throw new IOException("Error reading encrypted data: "+e);
    }
    finally
    {
      gzis.close();
    }
  }
}
