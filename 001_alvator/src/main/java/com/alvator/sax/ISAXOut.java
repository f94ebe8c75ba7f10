package com.alvator.sax;

import java.util.Iterator;

import org.xml.sax.Attributes;

/** Writes objects as SAX events; outputters call back into it for their elements and children. */
public interface ISAXOut {

	void startElement(String name, Attributes attrs);

	void characters(String s);

	void endElement(String name);

	/** Writes the object through its registered outputter. */
	void output(Object obj);

	/** Writes the object under that element name. */
	void output(Object obj, String tag);

	void output(Iterator<?> it);

	/** Records an object under a key, for later references to it. */
	void setObject(String key, Object obj);

	/** The key, or null when no object was recorded under it. */
	String getKey(String key);
}
