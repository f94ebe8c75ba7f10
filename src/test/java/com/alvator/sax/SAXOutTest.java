/*
 * Round-trips a small bean through XML. An AbstractSAXOut subclass looks up an outputter for each
 * value and sends SAX events into a JAXP TransformerHandler. A SAX parse then rebuilds the bean
 * through BasicSAXDelegate handlers, which pass nested elements on to another delegate. The test
 * checks the exact XML, the indentation, and that the values read back equal the values written.
 */
package com.alvator.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.ElxLoggerJ;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

public class SAXOutTest {

	static class Shape implements IBean {
		String m_Name;
		int m_Width;
	}

	/** Writes a Shape as an element with a width attribute and a name child. */
	static class ShapeOut implements IBeanSAXOut {
		/**
		 * The one-argument form uses the default tag "shape"; the other form lets the caller name
		 * the element.
		 */
		public void output(ISAXOut out, IBean bean) { output(out, bean, "shape"); }
		public void output(ISAXOut out, IBean bean, String tag) {
			Shape s = (Shape) bean;
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", "width", "width", "CDATA", String.valueOf(s.m_Width));
			out.startElement(tag, atts);
			// The name goes through out.output, so the outputter looked up for a String writes it
			// under the "name" tag.
			out.output(s.m_Name, "name");
			out.endElement(tag);
		}
	}

	static class StringOut implements IBaseSAXOut {
		public void output(ISAXOut out, Object obj) { output(out, obj, "string"); }
		public void output(ISAXOut out, Object obj, String tag) {
			out.startElement(tag, new AttributesImpl());
			out.characters((String) obj);
			out.endElement(tag);
		}
	}

	static class Out extends AbstractSAXOut {
		/**
		 * Constructing Out writes obj to the handler at once. The write method relies on this,
		 * because nothing else is called before the writer is read.
		 */
		Out(ContentHandler ch, Object obj, boolean indent) { super(ch, obj, indent, null); }
		public ElxLoggerJ getLog() { return ElxLoggerJ.getLogger(Out.class); }
		/**
		 * Every bean gets a ShapeOut. Only Strings have a base outputter; any other value gets
		 * null.
		 */
		protected IBeanSAXOut lookupBeanOutputter(IBean bean) { return new ShapeOut(); }
		protected IBaseSAXOut lookupBaseOutputter(Object obj) { return obj instanceof String ? new StringOut() : null; }
	}

	/** Reads a shape, handing its name element to a text delegate. */
	static class ShapeReader extends BasicSAXDelegate {
		final Shape m_Shape = new Shape();
		final TextReader m_Text = new TextReader();
		protected void doStart(String localName, Attributes atts) {
			if (localName.equals("shape")) m_Shape.m_Width = getInt(atts, "width");
			// Setting m_Delegate passes the events inside "name" to the text reader.
			if (localName.equals("name")) m_Delegate = m_Text;
		}
		/**
		 * This copies whatever text the delegate has gathered so far. The test reads the shape
		 * only after the whole parse, when "name" has been closed.
		 */
		protected void doEnd(String localName) { m_Shape.m_Name = (String) m_Text.getObject(); }
		public Object getObject() { return m_Shape; }
	}

	static class TextReader extends BasicSAXDelegate {
		final StringBuilder m_Text = new StringBuilder();
		public void characters(char[] ch, int start, int length) { m_Text.append(ch, start, length); }
		public Object getObject() { return m_Text.toString(); }
	}

	private static String write(Object obj, boolean indent) throws Exception {
		TransformerHandler th = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
		// Without the XML declaration the output starts at the root element, so it can be compared
		// as an exact string.
		th.getTransformer().setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		th.setResult(new StreamResult(w));
		new Out(th, obj, indent);
		return w.toString();
	}

	@Test
	public void beanWrittenIndentedAndReadBackThroughDelegates() throws Exception {
		Shape s = new Shape();
		s.m_Name = "box";
		s.m_Width = 40;
		assertEquals("<shape width=\"40\"><name>box</name></shape>", write(s, false));
		String nl = System.getProperty("line.separator");
		// Indented output puts each child on its own line, using the platform line separator and
		// two spaces per level.
		assertTrue(write(s, true).startsWith("<shape width=\"40\">" + nl + "  <name>box"));
		String xml = write(s, false);

		ShapeReader r = new ShapeReader();
		// The ShapeReader is the parser's handler, so it receives every event from the root
		// element onward.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), r);
		Shape back = (Shape) r.getObject();
		assertEquals(40, back.m_Width);
		assertEquals("box", back.m_Name);
	}
}
