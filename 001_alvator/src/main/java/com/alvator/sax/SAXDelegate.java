package com.alvator.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Reads the content of one element into an object, handed the events by its parent's reader. */
public interface SAXDelegate {

	void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException;

	void endElement(String namespaceURI, String localName, String qName) throws SAXException;

	void characters(char[] ch, int start, int length) throws SAXException;

	/** The object built from the XML. */
	Object getObject();
}
