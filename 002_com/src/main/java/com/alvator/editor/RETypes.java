/*
 * Keeps an ordered list of token types, each a name, a regular expression and an optional colour,
 * added by subclass constructors. The list yields one alternation pattern for tokenizing, plus one
 * document style per coloured type and a keyword style. The pattern is compiled again on every
 * getMatcher call.
 */
package com.alvator.editor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public abstract class RETypes implements Serializable
{
    public RETypes() {
    }

    public void addTokenType(String name, String expr, Color color) {
	Type t = new Type(name, expr, color);
	m_TypeList.add(t);
    }

    public boolean isKeyword(String word) {
	return false;
    }
    
    protected Color getKeywordForeground() {
	return Color.BLUE;
    }
    
    protected Color getKeywordBackground() {
	return Color.WHITE;
    }
		
    public int getTypeCount() {
	return m_TypeList.size();
    }
  
    protected Type getType(int index) {
	return m_TypeList.get(index);
    }

    public void setStyles(StyledDocument doc) {
		
	// Only coloured types get a style, which is why EditorDocument asks for a type's style only
	// when its colour is set.
	for (Type type : m_TypeList) {
	    if (type.color != null) {
		Style style = doc.addStyle(type.name, null);
		StyleConstants.setForeground(style, type.color);
	    }
	}
	Style style = doc.addStyle("keyword", null);
	StyleConstants.setForeground(style, getKeywordForeground());
	StyleConstants.setBackground(style, getKeywordBackground());
    }
    
    // Joins all type expressions as alternated capturing groups
    public  String getExpression() {
		
	StringBuffer buffer = new StringBuffer();
	Type type;
	for (Iterator<Type> iter = m_TypeList.iterator(); iter.hasNext(); ) {
	    type = iter.next();
	    // Types A matching x and B matching y give (x)|(y); when several alternatives match at one
	    // position, the earlier type wins.
	    buffer.append('(');
	    buffer.append(type.expr);
	    buffer.append(')');
	    if (iter.hasNext()) {
		buffer.append('|');
	    }
	}
	return buffer.toString();
    }
	
    public Pattern getPattern() {
	String expression = getExpression();
	// DOTALL lets . match line breaks, so a backslash followed by a newline stays inside a string
	// token.
	return Pattern.compile(expression, Pattern.DOTALL);
    }
	
    public Matcher getMatcher(String text) {
	return getPattern().matcher(text);
    }
		
    protected List<Type> m_TypeList = new ArrayList<Type>();

	static final private long serialVersionUID = 1;
}
