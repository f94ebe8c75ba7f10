package com.alvator.rtf;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes RTF tokens to a Writer and keeps track of group depth so that close() can balance the
 * braces.
 */
public class RTFWriter {

    /**
     * Create a new <code>RTFWriter</code> which will write RTF
     * output to the supplied <code>Writer</code>
     */
    public RTFWriter(Writer w) throws IOException {
	m_Writer = w;
	// Opens the outer document group, which stays open until close().
	push();
	command("rtf1");
	command("ansi");
	command("deff0");
	newline();
    }

    /**
     * Write an RTF command
     */
    public void command(String name) throws IOException {
	// The trailing space ends the control word. Callers append any numeric value to the name, and
	// "*\\do" gives the \*\do destination.
	m_Writer.write("\\" +name +" ");
    }

    /**
     * Write some bytes as hex (a line break is inserted every 80 bytes)
     */
    public void bytes(byte[] bytes) throws IOException {
	for (int i = 0; i < bytes.length; i++) {
	    // A newline is written before the first byte too, so hex data starts on its own line with
	    // 160 hex digits per 80 bytes.
	    if ((i %80) == 0) {
		newline();
	    }
	    int b = bytes[i];
	    // Java bytes are signed. Adding 256 maps -1 to 255, which keeps the value within hex8's
	    // 0..255 range.
	    if (b < 0) b += 256;
	    m_Writer.write(hex8(b));
	}
    }

    /**
     * Write the RTF equivalent of a newline
     * (i.e. a CRLF)
     */
    public void newline() throws IOException {
	m_Writer.write("\r\n");
    }

    /**
     * Write the RTF equivalent of a new page.
     */
    public void newPage() throws IOException {
	push();
	command("pard");
	command("page");
	command("par");
	pop();
    }

    /**
     * Closes all open groups and flushes the underlying
     * <code>Writer</code>.
     */
    public void close() throws IOException {
	// Pops every open group, including the document group opened by the constructor.
	while (m_Depth > 0) { pop(); }
	m_Writer.flush();
    }

    /**
     * Open a group and increase the stack depth.
     */
    public void push() throws IOException {
	m_Writer.write("{");
	m_Depth++;
    }

    /**
     * Close a group and decrease the stack depth.
     */
    public void pop() throws IOException {
	m_Writer.write("}");
	m_Depth--;
    }

    /**
     * Write some text which may include non-ascii characters.
     */
    public void text(String s) throws IOException {
	int len = s.length();
	for (int i = 0; i < len; i++) {
	    char ch = s.charAt(i);
	    ch(ch);
	}
    }

    /**
     * Write some supplied text through to the RTF stream.
     */
    public void passThrough(String s) throws IOException {
	m_Writer.write(s);
    }

    /**
     * Write a single (possibly non-ascii) character to the RTF
     * stream.
     */
    public void ch(char ch) throws IOException {
	// Control characters, non-ASCII characters and the RTF special characters { } \ are escaped.
	// Printable ASCII is written as is.
	if (ch < 0x20 || ch > 0x7E || ch == '{' || ch == '}' || ch == '\\') {
	    if (ch <= 0xFF) {
		// Valid single byte character...
		m_Writer.write("\\'" +hex8(ch));
	    } else if (ch < 0x8000) {
		m_Writer.write("\\uc1\\u" +((int)ch) +"*");
	    } else {
		// Values from 0x8000 up are written as signed 16-bit numbers, so 0xFFFD becomes -3.
		m_Writer.write("\\uc1\\u" +(ch -0x10000) +"*");
	    }
	} else {
	    m_Writer.write(ch);
	}
    }

    /**
     * Returns a two-digit String representing the hexadecimal
     * representation of the supplied int.
     */
    private String hex8(int i) {
	if (i < 0 || i > 255) {
	    throw new IllegalArgumentException("Bad hex8 digit:" +i);
	}
	char []ch = new char[2];
	ch[0] = hex4((i&0xF0) >> 4);
	ch[1] = hex4((i&0xF));
	return new String(ch);
    }

    /**
     * Returns a character representing the hexadecimal
     * representation of the supplied int.
     */
    private char hex4(int ch) {
	
	if (ch < 0 || ch > 15) {
	    throw new IllegalArgumentException("Bad hex4 digit:" +ch);
	}

	// Hex digits are written in lowercase.
	if (ch < 10) return (char)('0' +ch);
	return (char)('a' +(ch -10));
    }

    // Instance variables:

    protected Writer m_Writer;
    protected int    m_Depth;
}
