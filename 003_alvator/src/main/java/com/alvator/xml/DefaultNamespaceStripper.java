/*
 * Wraps another DefaultHandler and passes each SAX callback it overrides straight through to it.
 * The only change is on startElement and endElement, where an element whose qualified name has no
 * prefix reaches the wrapped handler with a null namespace URI. Prefixed elements and all
 * attributes are passed on as parsed. equals, hashCode and toString also answer for the wrapped
 * handler, which is the only state kept.
 */
package com.alvator.xml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Forwards every DefaultHandler callback to the wrapped handler, dropping the
 * namespace URI of elements whose qualified name carries no prefix.
 */
public class DefaultNamespaceStripper extends DefaultHandler
{
  public DefaultNamespaceStripper(DefaultHandler h)
  {
    // The handler is stored without a null check; with null, every forwarded callback throws
    // NullPointerException.
    m_Handler = h;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    m_Handler.characters(ch, start, length);
  }

  @Override
  public void endDocument() throws SAXException
  {
    m_Handler.endDocument();
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    // An unprefixed name has equal local and qualified names, so the URI is dropped: <item> gives
    // item and item. <x:item> gives item and x:item, so it keeps its URI. When the parser is not
    // namespace-aware the local name may be empty, the test fails, and the URI goes through
    // unchanged.
    if (localName != null && localName.equals(qName))
      uri = null;
    m_Handler.endElement(uri, localName, qName);
  }

  @Override
  public void endPrefixMapping(String prefix) throws SAXException
  {
    m_Handler.endPrefixMapping(prefix);
  }

  @Override
  public boolean equals(Object obj)
  {
    // A stripper counts as equal to whatever its wrapped handler counts as equal to, and hashCode
    // below matches that.
    return m_Handler.equals(obj);
  }

  @Override
  public void error(SAXParseException e) throws SAXException
  {
    m_Handler.error(e);
  }

  @Override
  public void fatalError(SAXParseException e) throws SAXException
  {
    m_Handler.fatalError(e);
  }

  @Override
  public int hashCode()
  {
    return m_Handler.hashCode();
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
  {
    m_Handler.ignorableWhitespace(ch, start, length);
  }

  @Override
  public void notationDecl(String name, String publicId, String systemId) throws SAXException
  {
    m_Handler.notationDecl(name, publicId, systemId);
  }

  @Override
  public void processingInstruction(String target, String data) throws SAXException
  {
    m_Handler.processingInstruction(target, data);
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException
  {
    try
    {
      return m_Handler.resolveEntity(publicId, systemId);
    }
    catch(Exception e)
    {
      // A failure from the wrapped resolver becomes a new SAXException, whether it was an
      // IOException or a SAXException. Its message holds only the original's text, and the
      // original is not attached as the cause.
      throw new SAXException("Nested IO Exception "+e);
    }
  }

  @Override
  public void setDocumentLocator(Locator locator)
  {
    m_Handler.setDocumentLocator(locator);
  }

  @Override
  public void skippedEntity(String name) throws SAXException
  {
    m_Handler.skippedEntity(name);
  }

  @Override
  public void startDocument() throws SAXException
  {
    m_Handler.startDocument();
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
  {
    // Same test as in endElement, so a start event and its matching end reach the handler with
    // matching URIs.
    if (localName != null && localName.equals(qName))
      uri = null;
    m_Handler.startElement(uri, localName, qName, atts);
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    m_Handler.startPrefixMapping(prefix, uri);
  }

  @Override
  public String toString()
  {
    return m_Handler.toString();
  }

  @Override
  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException
  {
    m_Handler.unparsedEntityDecl(name, publicId, systemId, notationName);
  }

  @Override
  public void warning(SAXParseException e) throws SAXException
  {
    m_Handler.warning(e);
  }

  private DefaultHandler m_Handler;
}
