/*
 * Builds a Swing panel for editing JavaScript. The panel has three parts: an editor, a grid of
 * operator buttons that insert their own text at the caret, and a Validate button. Validate parses
 * the text with LocalJavaScriptEngine, then either shows a green tick or reports the first problem
 * and moves the caret to it. Below the editor, three linked lists from JSHelpUtil go from category
 * to sub-category to function. Double-clicking an IInserter entry inserts its text, then places
 * the caret or selects an argument. Any edit to the document hides the tick again, and every other
 * method relies on the fields that buildUI creates.
 */
package com.alvator.arch.js;

import com.alvator.arch.Elixir;
import com.alvator.arch.js.help.IInserter;
import com.alvator.arch.js.help.INode;
import com.alvator.arch.js.help.JSHelpUtil;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NBypass;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.js.LocalJavaScriptEngine;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.util.CodeBlock;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringStepper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 *  An editor that provides insertion functionality.
 */

public class ScriptEditor {

	/**
	 *  Constructs an editor.
	 */
  
	public ScriptEditor() {
		// Every component field is created here, so every other method depends on this call
		// running first.
		buildUI();
	}
	
  /**
   *  Returns the screen component.
   */  

  public JComponent getComponent() {
    return m_Panel;
  }  

	/**
	 *  Sets the editor state.
	 */

	public void setEnabled(boolean enabled) {
		m_Editor.setEnabled(enabled);
		// Only the editor and the operator buttons follow this flag; the help lists and the
		// Validate button keep their state.
		SwingUtil.setEnabled(m_Operations, enabled);
	}
  
	/**
	 *  Returns the editor.
	 */

	public JEditor getEditor() {
		return m_Editor;
	}

  /**
   *  Hides the green tick when the text changes.
   */
   
  public void textChanged() {
    // buildUI wires this in as the document listener by passing the method name as a string, so
    // renaming it also needs that string changed.
    hideGreenTick();
  }
  
	/**
	 *  Validates the contents.
	 */

	public void validate() {
		// A new engine and reporter are made for each call, so messages and locations never carry
		// over from an earlier validation.
		String txt = m_Editor.getText();
		LocalJavaScriptEngine engine = new LocalJavaScriptEngine();
		// The reporter keeps the row and column of the first warning or error it sees, and the
		// catch block below uses them.
		ValidateReporter er = new ValidateReporter();
		try {
			engine.setErrorReporter(er);
			engine.validate("validate", txt);
			// The tick is shown only when validate returns without an EvaluatorException.
			showGreenTick();
		} catch (EvaluatorException ex) {
			// The position comes from the first problem the reporter recorded, which may differ
			// from the one the exception itself describes.
			int col = er.getColumn();
			int row = er.getRow();
			Logger js = Logger.getLogger("JavaScript");
			js.warn(ex.details());
			Elixir.userError(ex.details());
			// findPos returns -1 when the row or column falls outside the text, and such a result
			// leaves the caret where it is.
			int pos = findPos(txt, row, col);
			if (pos > 0) m_Editor.setCaretPosition(pos);
		} catch (Exception ex) {
			m_Log.warn("Unknown exception: " + ex, ex);
		} finally {
			// The engine is disposed on success, on parse errors and on unexpected exceptions
			// alike.
			engine.dispose();
		}
		// Focus goes back to the editor whatever the outcome, so the user can keep typing or fix
		// the error.
		m_Editor.requestFocus();
	}
	
  /**
   *  Enables the green tick.
   */
  
  protected void showGreenTick() {
    m_Validate.setText(VALID);
    m_Validate.setIcon(StandardIcons.GREEN_TICK);
  }
  
  /**
   *  Disables the green tick.
   */
  
  protected void hideGreenTick() {
    // The icon test means the label is reset only once after a successful validation, not on every
    // keystroke.
    if (m_Validate.getIcon() != null) {
      m_Validate.setIcon(null);
      m_Validate.setText(VALIDATE);    
    }
  }	
  
	/**
	 *  Converts a 1-based row and a column into an offset
	 *  in the text, or -1 if there is none.
	 */
	
	protected int findPos(String txt, int row, int col) {
		// idx holds the offset of the last newline found, and starting at -1 makes the first
		// search begin at offset 0.
		int idx = -1;
		row--; // move 0-based
		for (int i = 0; i < row; i++) {
			idx = txt.indexOf('\n', idx + 1);
			// If the text has fewer newlines than the row needs, idx drops to -1 and the method
			// returns -1.
			if (idx < 0) break;
		}
		// Row 1 never enters the loop and leaves idx at -1, so errors on the first line give col - 1.
		// Example: "a\nbc", row 2, col 1 gives idx 1 and offset 2, the 'b'.
		if (idx >= 0 || row == 0) {
			// An offset equal to the text length is allowed, so the caret may land at the very
			// end: "ab" with row 1 and col 3 gives 2, while col 4 gives -1.
			if (idx + col <= txt.length()) {
				return (idx + col);
			}
		}
		return -1;
	}
	
  /**
   *  Constructs the UI.
   */

  protected void buildUI() {
    // The north half holds the editor plus the operator and Validate panel; the south half holds
    // the three help lists; a vertical split pane divides them.
    m_Panel = new JPanel(new BorderLayout());
    JPanel north = new JPanel(new BorderLayout());
		m_Editor = new JEditor("", new REJavaScriptTypes.Kit());
    m_Editor.getDocument().addDocumentListener(
      new CodeBlock(this, "textChanged"));
		north.add(new JScrollPane(m_Editor), "Center");
    JPanel south = new JPanel(new BorderLayout());
		JPanel east = new JPanel(new BorderLayout());
		east.setBorder(new TitledBorder(new JLabel(
			Bundle.ARCH.getString("ScriptEditor.Operations"))));
		// The five-by-three grid holds exactly the fifteen buttons added below, filled row by row:
		// + = ( on the first row, - < ) on the second, and so on.
		m_Operations = new JPanel(new GridLayout(5, 3, 6, 4));
		m_Operations.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Operations.add(button("+"));
		m_Operations.add(button("="));
		m_Operations.add(button("("));
		m_Operations.add(button("-"));
		m_Operations.add(button("<"));
		m_Operations.add(button(")"));
		m_Operations.add(button("*"));
		m_Operations.add(button(">"));
		m_Operations.add(button("&"));
		m_Operations.add(button("/"));
		m_Operations.add(button("!"));
		m_Operations.add(button("|"));
		m_Operations.add(button("."));
		m_Operations.add(button(","));
		m_Operations.add(button("?"));
		east.add(m_Operations, "Center");
    
		m_Validate = new JButton(VALIDATE);
		m_Validate.setMargin(new Insets(0, 0, 0, 0));
		// The Validate button calls validate by its name through CodeBlock.
		m_Validate.addActionListener(new CodeBlock(this, "validate"));
		east.add(m_Validate, "South");
    JPanel stickTop = new JPanel(new TopLeftLayoutManager());
    stickTop.add(east);
		
		north.add(stickTop, "East");
    JPanel lists = new JPanel(new GridLayout(1, 3, 2, 0)); 
    m_Category = buildList();
    m_SubCategory = buildList();
    m_Function = buildList();
    // Selection cascades. Picking a category fills the sub-category list, and picking a
    // sub-category fills the function list. setModel clears the target list's selection, so a new
    // category also empties the function list through the second listener.
    m_Category.addListSelectionListener(new SL(m_Category, m_SubCategory));
    m_SubCategory.addListSelectionListener(new SL(m_SubCategory, m_Function));
    // Only the sub-category and function lists respond to double-clicks, so picking a category
    // never inserts text.
    m_SubCategory.addMouseListener(new ML(m_SubCategory));
    m_Function.addMouseListener(new ML(m_Function));
		lists.add(newPanel(
      Bundle.ARCH.getString("ScriptEditor.Category"), m_Category));
		lists.add(newPanel(
      Bundle.ARCH.getString("ScriptEditor.SubCategory"), m_SubCategory));
		lists.add(newPanel(
      Bundle.ARCH.getString("ScriptEditor.Feature"), m_Function));
    south.add(lists, "Center");
		m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
      north, south);
    m_Panel.add(m_SplitPane);
    // The category list is filled once here; refresh reloads it later.
    refresh();
  }
  
  /**
   *  Refreshes the help.
   */
  
  public void refresh() {
   // Replacing the model clears the category selection, and the cascade then empties the two lists
   // below it.
   m_Category.setModel(listModel(JSHelpUtil.getCategories()));
  }
  
	/**
	 *  Creates a titled panel holding the content in a scroll pane.
	 */

	protected JPanel newPanel(String name, JComponent content) {
		JPanel panel = SwingFactory.newTitledPanel(
			new BorderLayout(), new JLabel(name));
		panel.add(new JScrollPane(content));
		return panel;
	}
  
  /**
   *  Create a list with the standard arrangements.
   *
   *  @return The list.
   */

  protected JList buildList() {
    JList list = SwingFactory.newList();
    list.setCellRenderer(new LCellRenderer());
		return list;
  }
  
	/**
	 *  Creates a button
	 */

	protected JButton button(String text) {
		// The button's label and the text it inserts are the same string.
		JButton button = I18NBypass.newButton(text);
		button.addActionListener(new Inserter(text));
		button.setMargin(new Insets(0, 2, 0, 2));
		return button;
	}
  
	/**
	 *  Rips through an array of nodes and builds a list model.
	 */

	protected ListModel listModel(INode[] ns) {
		DefaultListModel ret = new DefaultListModel();
		// Nodes keep their array order, and an empty array gives an empty list.
		for (int i = 0; i < ns.length; i++) ret.addElement(ns[i]);
		return ret;
	}
  
  /**	
   *  The log.
   */
   
   private static final Logger m_Log = 
    Logger.getLogger(ScriptEditor.class);

	/**
   *  Inserts a value.
   */
   
  private class Inserter implements ActionListener {
    private String m_String;
    public Inserter(String text) { 
      m_String = text; 
    } 
    public void actionPerformed(ActionEvent e) {
      // Clicks are ignored while the editor is read-only.
      if (m_Editor.isEditable()) {
        int pos = m_Editor.getCaretPosition();
        m_Editor.insert(m_String, pos);
        // The caret moves past the inserted text, so repeated presses append in sequence: caret 4
        // plus "+" leaves the caret at 5.
        m_Editor.setCaretPosition(pos + m_String.length());
        m_Editor.requestFocus();
      }
    }
  }
  
	/**
   *  Changes the help view.
   */
   
  private class SL implements ListSelectionListener {
    
    private JList m_From, m_To;
    
    public SL(JList from, JList to) { 
      m_From = from;
      m_To = to;
    }
    
    public void valueChanged(ListSelectionEvent e) {
      // getSelectedValue gives null once the source selection is cleared, and the target list then
      // gets an empty model.
      INode node = (INode) m_From.getSelectedValue();
      if (node == null)
         m_To.setModel(new DefaultListModel());
      else
        m_To.setModel(listModel(node.getChildren()));
			// Focus returns to the editor so typing can go on straight after browsing.
			m_Editor.requestFocus();
    }
  }
  
	/**
   *  Handles double-click on lists.
   */
   
  private class ML extends MouseAdapter {
    private JList m_List;
    public ML(JList list) { 
      m_List = list;
    }
    public void mouseClicked(MouseEvent e) {
    	if ((e.getClickCount() ==2) && 
          m_Editor.isEnabled()) {
        Object obj = m_List.getSelectedValue();
        // Only IInserter entries insert text; plain Category nodes are skipped.
        if (obj instanceof IInserter) {
          if (m_Editor.isEditable()) {
            // Cutting first makes the inserted text replace any current selection, which also goes
            // to the clipboard.
            m_Editor.cut();
            IInserter ii = (IInserter)obj;
            int pos = m_Editor.getCaretPosition();
            String insert = ii.getInsertion();
            m_Editor.insert(insert, pos);
            int offset = ii.getCaretOffset();
            // The selection runs from the caret offset up to the next ')' ',' '[' or '.'. For
            // foo(int,String) with offset 4, the characters int become selected.
            int end = pos + endPos(insert, offset);
            pos += offset;
            // Equal positions mean there is nothing to select. For example, a Bean or a
            // no-argument method puts its offset at or past the end of its text, and the caret
            // just lands there.
            if (pos == end) 
              m_Editor.setCaretPosition(pos);
            else {
              m_Editor.setSelectionStart(pos);
              m_Editor.setSelectionEnd(end);
            }
          }
        }
      }
			// Focus returns to the editor after any click, not only after a double-click.
			m_Editor.requestFocus();
    }
    /**
     * Scans forward from offset until a delimiter or the end of the text, and returns that index
     * relative to the start of the text.
     */
    private int endPos(String text, int offset) {
      StringStepper ss = new StringStepper(text);
      ss.advance(offset);
      int end = offset;
      char ch = ss.getChar();
      while (!ss.atEnd() && 
        (ch != ')') && (ch != ',') && (ch != '[') && (ch != '.')) {
        ss.advance();
        ch = ss.getChar();
        end++;
      }
      return end;
    }
  }
  
	// CAUTION below is LOCALIZABLE
	
	private static final String VALIDATE = 
    Bundle.ARCH.getString("ScriptEditor.Validate");
	/**
	 * VALID is shown beside the tick; hideGreenTick restores VALIDATE.
	 */
	private static final String VALID = 
    Bundle.ARCH.getString("ScriptEditor.Valid");

	/**
	 *  Error reporter that collects info during validations.
	 */

	private static class ValidateReporter implements ErrorReporter {

		/**
		 * A warning is recorded without stopping validation, but it can still set the caret
		 * location if it comes first.
		 */
		public void warning(
				String message, String sourceName, 
				int line, String lineSource, int lineOffset) {
			String msg = I18NUtil.getString(
				Bundle.ARCH, "ScriptEditor.WARNING", 
				new Object[] {message, line, lineSource});
			m_Buffer.append(msg);
			m_Buffer.append("\n");
			// Only the first reported location is kept, so the caret goes to the earliest problem.
			if (!m_LocationSet) {
				m_Row = line;
				m_Column = lineOffset;
				m_LocationSet = true;
			}
		}

		public void error(
				String message, String sourceName, 
				int line, String lineSource, int lineOffset) {
			String msg = I18NUtil.getString(
				Bundle.ARCH, "ScriptEditor.ERROR", 
				new Object[] {message, line, lineSource});
			m_Buffer.append(msg);
			m_Buffer.append("\n");
			if (!m_LocationSet) {
				m_Row = line;
				m_Column = lineOffset;
				m_LocationSet = true;
			}
		}

		/**
		 * The exception built here carries every message collected so far, with this message last,
		 * joined by newlines.
		 */
		public EvaluatorException runtimeError(
				String message, String sourceName, 
				int line, String lineSource, int lineOffset) {
			if (!m_LocationSet) {
				m_Row = line;
				m_Column = lineOffset;
				m_LocationSet = true;
			}
			m_Buffer.append(message + "\n");
			return new EvaluatorException(m_Buffer.toString(),
				sourceName, line, lineSource, lineOffset);
		}

		public int getRow() {
			return m_Row;
		}

		public int getColumn() {
			return m_Column;
		}

		/**
		 * The buffer gathers one line for each reported warning or error.
		 */
		private StrBuffer m_Buffer = new StrBuffer();
		private boolean m_LocationSet;
		private int m_Row;
		private int m_Column;
	}
  
  /**	
   *  The panel that is the main screen.
   */
   
  private JPanel m_Panel;
  
	/**
   *  The split pane.
   */
   
  private JSplitPane m_SplitPane;
  
	/**
   *  The editor.
   */
   
	private JEditor m_Editor;
  
	/**
   *  The categories.
   */
   
	private JList m_Category;
  
	/**
   *  The sub-categories.
   */
   
	private JList m_SubCategory;
  
	/**
   *  The item(s).
   */
   
	private JList m_Function;
  
	/**
   *  The validation button.
   */
   
	private JButton m_Validate;
	
	/**
   *  The arbitrary operations.
   */
   
	private JPanel m_Operations;
}
