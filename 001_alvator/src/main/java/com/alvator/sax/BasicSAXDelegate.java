/*
 * Handles a SAX stream itself until a subclass's doStart sets m_Delegate. It then forwards that
 * element, everything inside it and its text to the delegate. m_Count tracks how many elements are
 * open inside the delegated subtree, so control returns to this handler when the element that
 * began delegation closes.
 */
package com.alvator.sax;

import com.alvator.arch.ElxLoggerJ;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BasicSAXDelegate extends DefaultHandler implements SAXDelegate {

	/** Get the object that has just been built from the XML.
	 */
	public abstract Object getObject();
	
	/** Marks the attributes as initialized; overrides should call
	 *  the super method. */
	protected void initAttributes(Attributes atts) {
		m_AttributesInitialized = true;
	}
	
	public void startElement(String namespaceURI,String localName,
		String qName,Attributes atts) throws SAXException {
		// The passed localName is replaced by the part of qName after the first colon, or by all
		// of qName, so handlers see the same name whatever the parser put in localName.
		int idx = qName.indexOf(":");
		if ( idx >= 0 ) {
			localName = qName.substring(idx+1);
		}
		else {
			localName = qName;
		}
		if ( m_Delegate != null ) {
			++ m_Count;
			m_Delegate.startElement(namespaceURI,localName,qName,atts);
		}
		else {
			doStart(localName,atts);
			if ( m_Delegate != null ) {
				m_Delegate.startElement(namespaceURI,localName,qName,atts);
				m_Count = 1;
			}
		}
	}
	
	/** Called for an element when no delegate is active; subclasses
	 *  may set m_Delegate here to hand the element's content over.
	 */
	protected void doStart(String localName,Attributes atts) { }
	
	public void endElement(String namespaceURI,String localName,
		String qName) throws SAXException {
		int idx = qName.indexOf(":");
		if ( idx >= 0 ) {
			localName = qName.substring(idx+1);
		}
		else {
			localName = qName;
		}
		// For <a><b/></a> with delegation begun at a, the count goes 1, then 2, then back to 1 at
		// b's end. a's end then calls doEnd(a) and drops the delegate, which never receives a's
		// endElement. With no delegation (count 0) nothing happens.
		if ( m_Count > 1 ) {
			m_Delegate.endElement(namespaceURI,localName,qName);
			-- m_Count;
		}
		else if ( m_Count == 1 ) {
			doEnd(localName);
			m_Delegate = null;
			m_Count = 0;
		}
	}
	
	protected void doEnd(String localName) { }
	
    public void characters(char[] ch,int start,int length) throws SAXException {
		if ( m_Delegate != null ) {
			m_Delegate.characters(ch,start,length);
		}
    }
	
	/**
	 * Returns 0 when the attribute is absent or not an integer; only the second case is logged.
	 */
	protected static int getInt(Attributes atts,String name) {
		String s = atts.getValue(name);
		if ( s != null ) {
			try {
				return Integer.parseInt(s);
			}
			catch ( NumberFormatException ex ) {
				m_Log.warn("Can't read attribute "+name+" : "+s);
			}
		}
		return 0;
	}
	
	protected SAXDelegate m_Delegate;
	protected int m_Count;
	protected boolean m_AttributesInitialized;
	
    protected final static ElxLoggerJ m_Log =
		ElxLoggerJ.getLogger(BasicSAXDelegate.class);
}
