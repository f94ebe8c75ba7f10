/*
 * Holds the editor's styled text, re-colours all of it after every insert or remove, and keeps a
 * dirty flag with listeners. Colouring runs the text through an RETokenizer built from the RETypes
 * given at construction, whose styles are registered on this document first. While colouring runs,
 * m_Highlighting keeps the attribute changes out of undo history, so undo sees only text edits.
 */
package com.alvator.editor;

import com.alvator.arch.IDirtyState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class EditorDocument extends DefaultStyledDocument implements IDirtyState 
{
    /**
     * setStyles must run here, before any text arrives, because highlightSyntax looks its styles
     * up by name.
     */
    public EditorDocument(RETypes types) {
	m_Types = types;
	m_Types.setStyles(this);
    }

    // Edits made while highlighting are not reported to undo listeners
    @Override
    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
	if (!m_Highlighting) {
	    super.fireUndoableEditUpdate(e);
	}
    }
	  
    public void setDirty(boolean b) {
	// Listeners hear only real changes; setting the same value twice notifies them once.
	if (m_IsDirty != b) {
	    m_IsDirty = b;
	    if (m_DirtyListeners != null) {
		Iterator<IDirtyState.Listener> L = m_DirtyListeners.iterator();
		while (L.hasNext()) {
		    L.next().dirtyStateChanged(this);
		}
	    }
	}
    }
    
    public boolean isDirty() {
	return m_IsDirty;
    }

    public void addDirtyListener(IDirtyState.Listener l) {
	// The listener list is created on the first add, so it stays null until then.
	if (m_DirtyListeners == null) {
	    m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
	}
	m_DirtyListeners.add(l);
    }

    public void removeDirtyListener(IDirtyState.Listener l) {
	if (m_DirtyListeners != null) {
	    m_DirtyListeners.remove(l);
	}
    }

    public void insertString(int offset, String text, AttributeSet style)
	throws BadLocationException 
    {
	super.insertString(offset, text, style);
	// Each insert, and each removal of at least one character, marks the document dirty; both
	// re-highlight the whole text.
	setDirty(true);
	highlightSyntax();
    }
    
    public void remove(int offset, int length) throws BadLocationException {
	super.remove(offset, length);
	if (length > 0) {
	    setDirty(true);
	}
	highlightSyntax();
    }

    public void highlightSyntax() {
	try {
	    m_Highlighting = true;
	    
	    String text = getText(0, getLength());
	    RETokenizer.Token token;
	    int pos;
	    int len;
	    Type type;
	    String word;
	    
	    // Resetting every character to the default style, replacing old attributes, clears colours
	    // left by the previous pass before tokens are coloured again.
	    setCharacterAttributes(0, getLength(), getStyle("default"), 
				   true);
	    
	    RETokenizer tok = new RETokenizer(m_Types, text);
	    while ((token = tok.nextToken()) != null) {
		pos = token.getPos();
		type = token.getType();
		word = token.getText();
		len = word.length();
		// Types without a colour get no style of their own, so such tokens are coloured only if
		// they are keywords; with the JavaScript types, in "var x = 12" the atom var gets the
		// keyword style, x stays default and 12 gets the number style.
		if (type.color == null) {
		    if (m_Types.isKeyword(word)) {
			setCharacterAttributes(pos, len, getStyle("keyword"), 
					       false);
		    }
		}
		else {
		    setCharacterAttributes(pos, len, getStyle(type.name), 
					   false);
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	finally {
	    m_Highlighting = false;
	}
    }
    
    protected RETypes m_Types;
    protected boolean m_IsDirty;
    protected List<IDirtyState.Listener> m_DirtyListeners;
    protected boolean m_Highlighting;
}
