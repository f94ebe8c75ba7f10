/*
 * Shows and edits an EditorDocument, which it casts from getDocument, so the kit passed in must
 * create one. Dirty state is delegated to that document, its undoable edits feed a Swing
 * UndoManager bound to Ctrl+Z and Ctrl+Y, and after undo, redo or a font change the document is
 * re-highlighted so colours match the text.
 */
package com.alvator.editor;

import com.alvator.arch.IDirtyState;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoManager;

public class JEditor extends JEditorPane implements IDirtyState {
    
    public JEditor(StyledEditorKit kit, Font font) {
	this("", kit);
	setEditorFont(font);
    }

    public JEditor(String text, StyledEditorKit kit) {
	// The kit is set before the text so its createDefaultDocument supplies the document; the dirty
	// and undo listeners are then attached to that document.
	setEditorKit(kit);
	setText(text);
	addDirtyListener(new DL());
	addUndoRedoListener();
    }

    // Tracks the viewport width only while the viewport is wider than the text
    @Override
    public boolean getScrollableTracksViewportWidth() {
	if (getParent() instanceof JViewport) {
	    JViewport port = (JViewport) getParent();
	    TextUI tui = getUI();
	    int w = port.getWidth();
	    Dimension pref = tui.getPreferredSize(this);
	    // For a viewport 600 pixels wide and a preferred width of 800 this returns false, so the
	    // pane keeps its own width and can be scrolled horizontally.
	    if (w > pref.width) {
		return true;
	    }
	}
	return false;
    }
    
    public void setDirty(boolean b) {
	((EditorDocument) getDocument()).setDirty(b);
    }
    
    public boolean isDirty() {
	return ((EditorDocument) getDocument()).isDirty();
    }

    public void addDirtyListener(IDirtyState.Listener l) {
	((EditorDocument) getDocument()).addDirtyListener(l);
    }
    
    public void removeDirtyListener(IDirtyState.Listener l) {
	((EditorDocument) getDocument()).removeDirtyListener(l);
    }

    public void setEditorFont(Font font) {	
	// Only the default style changes; highlightSyntax must run afterwards because it reapplies
	// that style to every character.
	EditorDocument doc = (EditorDocument) getDocument();
	Style defaultStyle = doc.getStyle("default");
	StyleConstants.setFontFamily(defaultStyle, font.getFamily());
	StyleConstants.setFontSize(defaultStyle, font.getSize());
	StyleConstants.setBold(defaultStyle, font.isBold());
	StyleConstants.setItalic(defaultStyle, font.isItalic());
		     
	doc.highlightSyntax();
	
	repaint();
    }

    public void setFontSize(int sz) {
	EditorDocument doc = (EditorDocument) getDocument();
	Style defaultStyle = doc.getStyle("default");
	StyleConstants.setFontSize(defaultStyle, sz);
	
	doc.highlightSyntax();
	
	repaint();
    }
    
    public void insert(String s, int pos) {
	Document doc = getDocument();
	try {
	    // Out-of-range positions are clamped: -5 becomes 0, and 1000 in a 20-character document
	    // becomes 20.
	    pos = Math.max(pos, 0);
	    pos = Math.min(pos, doc.getLength());
	    doc.insertString(pos, s, null);
	}
	catch (BadLocationException e) {
	}
    }
    
    public int getCaretRow() {
	int pos = getCaretPosition();
	Element map = getDocument().getDefaultRootElement();
	// Rows are zero-based indices of the root element's line elements.
	return map.getElementIndex(pos);
    }
    
    public int getCaretColumn() {
	int pos = getCaretPosition();
	Element map = getDocument().getDefaultRootElement();
	int line = map.getElementIndex(pos);
	Element lineElem = map.getElement(line);
	if (lineElem != null) {
	    return pos - lineElem.getStartOffset();
	}
	// -1 is returned only when no line element exists at the caret's index.
	return -1;
    }

    protected void addUndoRedoListener() {
	getDocument().addUndoableEditListener(new UEL());
	
	ActionMap amap = getActionMap();
	amap.put("undo", new UndoAction());
	amap.put("redo", new RedoAction());
	
	InputMap inputMap = getInputMap();
	// Both shortcuts point at action names in the action map, so rebinding keys needs no new
	// actions.
	KeyStroke ctrlZ = KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
						 KeyEvent.CTRL_MASK);
	inputMap.put(ctrlZ, "undo");
	KeyStroke ctrlY = KeyStroke.getKeyStroke(KeyEvent.VK_Y, 
						 KeyEvent.CTRL_MASK);
	inputMap.put(ctrlY, "redo");
    }

    protected void undo() {
	// Does nothing when no edit is left; after undoing, the text is re-coloured because attribute
	// changes were never recorded as edits.
	if (m_UndoManager.canUndo()) {
	    m_UndoManager.undo();
	    ((EditorDocument) getDocument()).highlightSyntax();
	}
    }

    protected void redo() {
	if (m_UndoManager.canRedo()) {
	    m_UndoManager.redo();
	    ((EditorDocument) getDocument()).highlightSyntax();
	}
    }
    
    /**
     * One UndoManager per editor, filled by UEL from the edits the document reports.
     */
    protected UndoManager m_UndoManager = new UndoManager();

    private class DL implements IDirtyState.Listener {
	public void dirtyStateChanged(IDirtyState s) {
	    // Each dirty-state change posts a CodeBlock built from this editor and requestFocus to run
	    // later on the event thread.
	    SwingUtilities.invokeLater(new CodeBlock(JEditor.this,
						     "requestFocus"));
	}
    }
    
    private class UEL implements UndoableEditListener {
	public void undoableEditHappened(UndoableEditEvent e) {
	    m_UndoManager.addEdit(e.getEdit());
	}
    }
    
    private class UndoAction extends AbstractAction {
	public void actionPerformed(ActionEvent e) {
	    undo();
	}
    }
    
    private class RedoAction extends AbstractAction {
	public void actionPerformed(ActionEvent e) {
	    redo();
	}
    }
}
