/*
 * Walks text with the combined RETypes pattern and returns one Token per match, holding the
 * matched text, its type and its start offset, or null when matching ends.
 */
package com.alvator.editor;

import java.util.regex.Matcher;

public class RETokenizer
{
    static public class Token {
	
	public Token(String token, Type type, int pos) {
	    this.token = token;
	    this.type = type;
	    this.pos = pos;
	}
	
	public String getText() {
	    return token;
	}
	
	public Type getType() {
	    return type;
	}
	
	public int getPos() {
	    return pos;
	}
	
	/**
	 * Formats as type(text, pos).
	 */
	public String toString() {
	    StringBuilder buffer = new StringBuilder();
	    buffer.append(type);
	    buffer.append('(');
	    buffer.append(token);
	    buffer.append(", ");
	    buffer.append(pos);
	    buffer.append(')');
	    return buffer.toString();
	}
	
	public String token;
	public Type type;
	protected int pos;
    }
    
    public RETokenizer(RETypes types, String text) {
	m_Types = types;
	m_Matcher = types.getMatcher(text);
    }
    
    // Each type is one capturing group; the first non-null group gives the type
    protected Token getToken(int pos) {
	
	int count = m_Types.getTypeCount();
	for (int i = 1; i <= count; ++i) {
	    // Group numbering starts at 1 because group 0 is the whole match.
	    String token = m_Matcher.group(i);
	    if (token != null) {
		Type type = m_Types.getType(i-1);
		return new Token(token, type, pos);
	    }
	}
	return null;
    }

    public Token nextToken() {
	// Each find resumes after the previous match, so characters no type matches, such as spaces
	// and operators, are skipped.
	if (m_Matcher.find()) {
	    return getToken(m_Matcher.start());
	}
	return null;
    }
    
    protected RETypes m_Types;
    protected Matcher m_Matcher;
}
