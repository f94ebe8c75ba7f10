/*
 * Writes an object graph as SAX events to a ContentHandler, producing the whole document inside
 * the constructor. Each object is passed to an outputter found by the subclass's lookup methods,
 * which call back into startElement, characters and endElement here. Elements are named with the
 * namespace prefix and URI fixed at construction. With indenting on, ignorable whitespace is
 * emitted around elements by depth, and a separate counter stops this inside any element marked
 * xml:space preserve. SAXExceptions are logged through getLog and do not propagate.
 */
package com.alvator.sax;

import com.alvator.arch.ElxLoggerJ;
import org.jdom.Namespace;
import com.alvator.sax.util.EntityResolver;
import com.alvator.sax.util.LocalEntityResolver;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/** Generic SAXOut implementation machinery to pull all common methods
 *  into here.
 */
public abstract class AbstractSAXOut implements ISAXOut {

    /**
     * Because output runs here, the abstract lookup methods and getLog are called before any
     * subclass constructor body or field initializer has run, so they must not rely on subclass
     * instance state.
     */
    public AbstractSAXOut(ContentHandler ch,Object object,
        boolean isIndenting,Namespace ns) {
		m_IsIndenting = isIndenting;
        m_Namespace = ns;
        if ( m_Namespace != null ) {
            m_URI = m_Namespace.getURI();
            // With a namespace, element names become "prefix:name" (just "name" for a default
            // namespace); without one, the URI and prefix are both empty.
            m_Prefix = m_Namespace.getPrefix().length() > 0 ? m_Namespace.getPrefix()+":" : "";   
        }
        else {
            m_URI = "";
            m_Prefix = "";
        }
		m_EntityResolver = new LocalEntityResolver();
        m_ContentHandler = ch;
        // If any step throws, the remaining ones are skipped, so endPrefixMapping and endDocument
        // may not be sent; the error is only logged.
        try {
            m_ContentHandler.startDocument();
            if ( m_Namespace != null ) {
                startPrefixMapping(m_Namespace);
            }
            output(object);
            if ( m_Namespace != null ) {
                endPrefixMapping(m_Namespace);
            }
            m_ContentHandler.endDocument();
        }
        catch ( SAXException ex ) {
            processError("Main",ex);
        }
    }

    public void startPrefixMapping(Namespace ns) throws SAXException {
		m_ContentHandler.startPrefixMapping(ns.getPrefix(),ns.getURI());
    }
    
    public void endPrefixMapping(Namespace ns) throws SAXException {
		m_ContentHandler.endPrefixMapping(ns.getPrefix());
    }
    
	public void startElement(String name,Attributes attrs) {
        try {
			// Looks up xml:space by namespace URI and local name; the flag is set before start(),
			// so the preserving element itself already gets no indentation.
			String space =
				attrs.getValue(XML_URI,"space");
			if ( space != null && space.equals("preserve") ) {
				m_Preserve = true;
			}
			if ( m_IsIndenting ) {
                start();
            }
            m_ContentHandler.startElement(m_URI,name,m_Prefix+name,attrs);
        }
        catch ( SAXException ex ) {
            processError("startElement("+name+")",ex);
        }
	}
    
    public void characters(String s) {
        try {
            m_ContentHandler.characters(s.toCharArray(),0,s.length());
        }
        catch ( SAXException ex ) {
            processError("characters",ex);
        }
    }
    
	public void endElement(String name) {
        try {
			if ( m_IsIndenting ) end();
            m_ContentHandler.endElement(m_URI,name,m_Prefix+name);
        }
        catch ( SAXException ex ) {
            processError("endElement("+name+")",ex);
        }
	}

	/**
	 * A null object, or one with no outputter found, writes nothing and reports no error; beans
	 * and other objects are looked up separately.
	 */
	public void output(Object obj) {
		if ( obj != null ) {
			if ( obj instanceof IBean ) {
				IBean bean = (IBean)obj;
				IBeanSAXOut out = lookupBeanOutputter(bean);
				if ( out != null ) {
					out.output(this,bean);
				}
			}
			else {
				IBaseSAXOut out = lookupBaseOutputter(obj);
				if ( out != null ) {
					out.output(this,obj);
				}
			}
		}
	}
	
    public void output(Object obj,String tag) {
        if ( obj != null ) {
            if ( obj instanceof IBean ) {
                IBean bean = (IBean)obj;
                IBeanSAXOut out = lookupBeanOutputter(bean);
                if ( out != null ) {
                    out.output(this,bean,tag);
                }
            }
            else {
                IBaseSAXOut out = lookupBaseOutputter(obj);
                if ( out != null ) {
                    out.output(this,obj,tag);
                }
            }
        }
    }
    
    public void output(Iterator<?> it) {
        while ( it.hasNext() ) output(it.next());
    }
    
	public EntityResolver getEntityResolver() { return m_EntityResolver; }
	
	public void setObject(String key,Object obj) {
		m_EntityResolver.setObject(key,obj);
	}

    public String getKey(String key) {
	    return m_EntityResolver.getKey(key);
    }
    
    public ContentHandler getContentHandler() { return m_ContentHandler; }
	
    public abstract ElxLoggerJ getLog();
	
	// Implementation
	
	protected abstract IBeanSAXOut lookupBeanOutputter(IBean bean);
	
	protected abstract IBaseSAXOut lookupBaseOutputter(Object obj);
	
	/** Writes indentation before an element unless whitespace is preserved */
	private void start() throws SAXException {
		if ( m_Preserve ) {
			++ m_PreserveDepth;
		}
		else {
			// At depth 2 this writes a newline and four spaces before the element; the outermost
			// element, at depth 0, gets none.
			if ( m_Depth > 0 ) {
				StringBuffer sb = new StringBuffer();
				sb.append(NL);
				for ( int i = 0 ; i < m_Depth ; ++ i ) {
					sb.append(m_Indent);
				}
				String s = sb.toString();
				m_ContentHandler.ignorableWhitespace(s.toCharArray(),0,s.length());
			}
			++ m_Depth;
		}
	}
	
	private void end() throws SAXException {
		// Elements under xml:space preserve never touch m_Depth, so indentation resumes at the
		// same level once the preserving element closes and the counter reaches 0.
		if ( m_Preserve ) {
			-- m_PreserveDepth;
			if ( m_PreserveDepth == 0 ) {
				m_Preserve = false;
			}
		}
		else {
			// Decrementing first puts an end tag at its start tag's level: a child opened at depth
			// 1 returns to 1 and gets a newline and two spaces even when it had no children, while
			// the root's end tag gets none.
			-- m_Depth;
			if ( m_Depth > 0 ) {
				StringBuffer sb = new StringBuffer();
				sb.append(NL);
				for ( int i = 0 ; i < m_Depth ; ++ i ) {
					sb.append(m_Indent);
				}
				String s = sb.toString();
				m_ContentHandler.ignorableWhitespace(s.toCharArray(),0,s.length());
			}
		}
	}
	
	private void processError(String where,Throwable t) {
		getLog().error(where+" "+t.toString());
	}
	
	// Data
	
	private final String m_Indent = "  ";

    private static final String XML_URI = "http://www.w3.org/XML/1998/namespace";
    
	private final boolean m_IsIndenting;
	private final Namespace m_Namespace;
	private final LocalEntityResolver m_EntityResolver;
	private int m_Depth;
	private boolean m_Preserve;
	private int m_PreserveDepth;
    private final ContentHandler m_ContentHandler;
	private final String m_URI;
	private final String m_Prefix;
	
	private static final String NL = System.getProperty("line.separator");
}
