/*
 * Presents a JAXP SAX parser through the SAX2 XMLReader interface. Features, properties and the
 * four handlers are only stored by their setters. Each parse builds a fresh JAXP parser from the
 * stored namespace and validation features and all stored properties, then parses with an inner DH
 * that reads the handler fields at every callback. So settings changed between parses apply to the
 * next parse, and a handler replaced during a parse receives the events that follow. External
 * entities and external DTD loading are switched off on every parser built.
 */
package com.alvator.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * XMLReader that parses through a JAXP SAXParser and forwards the events to
 * the registered handlers.
 */
public class SAXParser implements org.xml.sax.XMLReader
{
  /**
   * Nothing is set up here; all parser work happens per parse in buildParser.
   */
  public SAXParser() throws
        org.xml.sax.SAXException,
        javax.xml.parsers.ParserConfigurationException
  {
  }

  @Override
  public boolean getFeature (String name) throws
        org.xml.sax.SAXNotRecognizedException,
        org.xml.sax.SAXNotSupportedException
  {
    // Unknown or never-set names read as false instead of throwing, so namespaces and validation
    // stay off until set to true.
    Boolean value = m_Features.get(name);
    return value != null && value.equals(Boolean.TRUE);
  }

  @Override
  public void setFeature(String name, boolean value) throws
        org.xml.sax.SAXNotRecognizedException,
        org.xml.sax.SAXNotSupportedException
  {
    // Any name is accepted. Only the namespaces and validation names change how buildParser
    // configures the parser; other names are just stored and read back.
    m_Features.put(name, value?Boolean.TRUE:Boolean.FALSE);
  }

  @Override
  public Object getProperty (String name) throws
        org.xml.sax.SAXNotRecognizedException,
        org.xml.sax.SAXNotSupportedException
  {
    return m_Properties.get(name);
  }

  @Override
  public void setProperty (String name, Object value) throws
        org.xml.sax.SAXNotRecognizedException,
        org.xml.sax.SAXNotSupportedException
  {
    // Properties are not checked here. Each is handed to the JAXP parser on every parse, so one it
    // rejects makes that parse throw from buildParser.
    m_Properties.put(name, value);
  }

  @Override
  public void setEntityResolver (org.xml.sax.EntityResolver resolver)
  {
    m_EntityResolver = resolver;
  }

  @Override
  public org.xml.sax.EntityResolver getEntityResolver()
  {
    return m_EntityResolver;
  }

  @Override
  public void setDTDHandler (org.xml.sax.DTDHandler handler)
  {
    m_DTDHandler = handler;
  }

  @Override
  public org.xml.sax.DTDHandler getDTDHandler()
  {
    return m_DTDHandler;
  }

  @Override
  public void setContentHandler (org.xml.sax.ContentHandler handler)
  {
    m_ContentHandler = handler;
  }

  @Override
  public org.xml.sax.ContentHandler getContentHandler()
  {
    return m_ContentHandler;
  }

  @Override
  public void setErrorHandler (org.xml.sax.ErrorHandler handler)
  {
    m_ErrorHandler = handler;
  }

  @Override
  public org.xml.sax.ErrorHandler getErrorHandler()
  {
    return m_ErrorHandler;
  }

  @Override
  public void parse (org.xml.sax.InputSource source) throws
        java.io.IOException,
        org.xml.sax.SAXException
  {
    try
    {
      // A new parser per call, so each parse reflects the features and properties current at that
      // moment.
      javax.xml.parsers.SAXParser parser = buildParser();
      parser.parse(source, new DH());
    }
    catch(javax.xml.parsers.ParserConfigurationException e)
    {
      // Only configuration failures are wrapped here, with the original kept as the cause.
      // SAXExceptions and IOExceptions from building or parsing pass out unchanged.
      throw new org.xml.sax.SAXException("ParserConfigurationException: "+e, e);
    }
  }

  @Override
  public void parse (String systemId) throws
        java.io.IOException,
        org.xml.sax.SAXException
  {
    try
    {
      javax.xml.parsers.SAXParser parser = buildParser();
      // Same as the InputSource version, except that the JAXP parser opens the system ID itself.
      parser.parse(systemId, new DH());
    }
    catch(javax.xml.parsers.ParserConfigurationException e)
    {
      throw new org.xml.sax.SAXException("ParserConfigurationException: "+e, e);
    }
  }

  private javax.xml.parsers.SAXParser buildParser()
        throws javax.xml.parsers.ParserConfigurationException,
        org.xml.sax.SAXException
  {
    javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
    // If the namespaces feature was never set, the factory is not namespace-aware, and element
    // callbacks may then arrive with empty local names and URIs.
    factory.setNamespaceAware(getFeature("http://xml.org/sax/features/namespaces"));
    factory.setValidating(getFeature("http://xml.org/sax/features/validation"));
    // Fixed settings, so a stored feature with one of these names does not reach the parser. A
    // factory that does not recognise one throws a SAXException subclass, which leaves parse
    // unwrapped.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    javax.xml.parsers.SAXParser parser = factory.newSAXParser();
    // HashMap does not fix the order in which properties are copied. The first one the parser
    // rejects stops the copy with an exception.
    for (String key : m_Properties.keySet())
    {
      parser.setProperty(key, m_Properties.get(key));
    }

    return parser;
  }

  /**
   * Shared by the setters, getters and buildParser; each name maps to its last set value.
   */
  Map<String, Boolean> m_Features = new HashMap<>();
  Map<String, Object> m_Properties = new HashMap<>();

  /**
   * DH reads these at each callback rather than copying them when a parse starts.
   */
  org.xml.sax.EntityResolver m_EntityResolver;
  org.xml.sax.ErrorHandler m_ErrorHandler;
  org.xml.sax.ContentHandler m_ContentHandler;
  org.xml.sax.DTDHandler m_DTDHandler;

  /**
   * Content and DTD callbacks are forwarded to the matching registered handler with no null check,
   * so any such event whose handler was never set fails with a NullPointerException. Without an
   * error handler, warnings and recoverable errors are ignored and a fatal error is thrown as it
   * is; without an entity resolver, entities are resolved by the parser's default behaviour.
   */
  private class DH extends org.xml.sax.helpers.DefaultHandler
  {
    @Override
    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException
    {
      m_ContentHandler.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws org.xml.sax.SAXException
    {
      m_ContentHandler.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException
    {
      m_ContentHandler.endElement(uri, localName, qName);
    }

    @Override
    public void endPrefixMapping (java.lang.String prefix) throws org.xml.sax.SAXException
    {
      m_ContentHandler.endPrefixMapping(prefix);
    }

    @Override
    public void ignorableWhitespace (char[] ch, int start, int length) throws org.xml.sax.SAXException
    {
      m_ContentHandler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction (String target, String data) throws org.xml.sax.SAXException
    {
      m_ContentHandler.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator (org.xml.sax.Locator locator)
    {
      m_ContentHandler.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity (java.lang.String name) throws org.xml.sax.SAXException
    {
      m_ContentHandler.skippedEntity(name);
    }

    @Override
    public void startDocument() throws org.xml.sax.SAXException
    {
      m_ContentHandler.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) throws org.xml.sax.SAXException
    {
      m_ContentHandler.startElement(uri, localName, qName, atts);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws org.xml.sax.SAXException
    {
      m_ContentHandler.startPrefixMapping(prefix, uri);
    }

    @Override
    public void notationDecl(java.lang.String name, java.lang.String publicId, java.lang.String systemId) throws org.xml.sax.SAXException
    {
      m_DTDHandler.notationDecl(name, publicId, systemId);
    }

    @Override
    public void unparsedEntityDecl(java.lang.String name, java.lang.String publicId, java.lang.String systemId, java.lang.String notationName) throws org.xml.sax.SAXException
    {
      m_DTDHandler.unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    @Override
    public org.xml.sax.InputSource resolveEntity (java.lang.String publicId, java.lang.String systemId) throws org.xml.sax.SAXException
    {
      try
      {
        // Because the parser always passes DH as its resolver, an unset entity resolver returns
        // null here so the parser falls back to its default resolution.
        if (m_EntityResolver == null)
          return null;
        return m_EntityResolver.resolveEntity(publicId, systemId);
      }
      catch(Exception e)
      {
        // IOException and SAXException from the resolver alike are rewrapped, with the original
        // kept as the cause.
        throw new org.xml.sax.SAXException("resolveEntity exception: "+e.getMessage(), e);
      }
    }

    @Override
    public void error(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException
    {
      // Without an error handler, a recoverable error is dropped here.
      if (m_ErrorHandler != null)
        m_ErrorHandler.error(e);
    }

    @Override
    public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException
    {
      // Without an error handler, the SAXParseException itself is thrown, carrying the parser's
      // location details out of parse.
      if (m_ErrorHandler == null)
        throw e;
      m_ErrorHandler.fatalError(e);
    }

    @Override
    public void warning(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException
    {
      if (m_ErrorHandler != null)
        m_ErrorHandler.warning(e);
    }
  }
}
