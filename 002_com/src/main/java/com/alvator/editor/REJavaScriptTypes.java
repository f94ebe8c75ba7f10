/*
 * Token types and keywords for JavaScript-like text, with a kit whose documents use them. Because
 * matching scans left to right, a string such as "a//b" is taken whole as text and its // is not
 * read as a comment.
 */
package com.alvator.editor;

import com.alvator.ui.StandardColor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class REJavaScriptTypes extends RETypes 
{
    static public class Kit extends StyledEditorKit {
	public Document createDefaultDocument() {
	    return new EditorDocument(new REJavaScriptTypes());
	}
    }
    
    public static final String CHAR = "char";
    public static final String TEXT = "text";
    public static final String ATOM = "atom";
    public static final String NUMBER = "number";
    public static final String STAR_COMMENT = "starcomment";
    public static final String LINE_COMMENT = "linecomment";
    
    public REJavaScriptTypes() {
	addTokenType(LINE_COMMENT, "//[^\n]*", StandardColor.FOREST_GREEN);
	addTokenType(STAR_COMMENT, "/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/", 
		     StandardColor.FOREST_GREEN);
	addTokenType(TEXT, "\"(?:\\\\.|[^\"\\\\])*\"", StandardColor.CORAL);
	// A single-quoted string is any run of characters or backslash sequences between single quotes.
	addTokenType(CHAR, "'(?:\\\\.|[^'\\\\])*'", StandardColor.CORAL);
	// Atoms have no colour, so they are coloured only when isKeyword accepts them; digits after
	// the first letter stay in the atom, as in x1.
	addTokenType(ATOM, "[a-zA-Z]\\w*", null);
	// Only the last type may hold a capturing group like this one, since RETokenizer maps group
	// numbers to types by position; 3.14 is one token, while in 3. only the 3 matches.
	addTokenType(NUMBER, "[0-9]+(\\.[0-9]+)?", StandardColor.SADDLE_BROWN);
    }

    public boolean isKeyword(String word) {
	return m_Keywords.contains(word);
    }

    /**
     * Shared by all instances and matched exactly, so Var is not a keyword.
     */
    private static Set<String> m_Keywords = new HashSet<String>();
    static {
	m_Keywords.add("function");
	m_Keywords.add("var");
	m_Keywords.add("else");
	m_Keywords.add("for");
	m_Keywords.add("if");
	m_Keywords.add("in");
	m_Keywords.add("new");
	m_Keywords.add("return");
	m_Keywords.add("while");
	m_Keywords.add("with");
	m_Keywords.add("break");
	m_Keywords.add("case");
	m_Keywords.add("continue");
	m_Keywords.add("default");
	m_Keywords.add("false");
	m_Keywords.add("this");
	m_Keywords.add("true");
    }
}
