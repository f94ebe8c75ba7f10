/*
 * Toolbar tied to one JEditor that offers cut, copy and paste buttons, a font-size spinner and a
 * line/column readout. The constructor registers the toolbar as the editor's caret listener, so
 * each caret move refreshes the readout and decides again which clipboard buttons are enabled.
 * Spinner changes reach the editor's font size through stateChanged, and dispose removes that
 * spinner listener.
 */
package com.alvator.arch.js;

import com.alvator.arch.ArchAction;
import com.alvator.arch.EditorPreferences;
import com.alvator.arch.ElixirAction;
import com.alvator.editor.JEditor;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JSToolBar extends JToolBar
	implements CaretListener, ChangeListener
{	
	private static final long serialVersionUID = 1L;
	
	JEditor                           m_Editor;
	private JLabel                    m_LineInfo;
	private JSpinner                  m_FontSize;
	
	
	public JSToolBar ( JEditor Editor )
	{
		m_Editor = Editor;
		
		m_Editor.addCaretListener ( this );

		setRollover ( true );
		setFloatable ( false );
		// m_Cut, m_Copy and m_Paste are field initializers declared at the end of the class; they
		// run before this constructor body, so they are already set here.
		add ( m_Cut );
		add ( m_Copy );
		add ( m_Paste );
		addSeparator ();

		JLabel label = new JLabel ( Bundle.ARCH.getString ( "JSToolBar.FONT_SIZE" ) );
		label.setBorder ( BorderFactory.createEmptyBorder ( 0, 0, 0, 5 ) );
		add ( label );
		m_FontSize = new JSpinner ( EditorPreferences.getFontSize () );
		Dimension dim = m_FontSize.getPreferredSize ();
		// Width is fixed at 80 for both preferred and maximum size, so the toolbar layout does not
		// widen the spinner.
		dim.width = 80;
		m_FontSize.setPreferredSize ( dim );
		m_FontSize.setMaximumSize ( dim );
		m_FontSize.addChangeListener ( this );
		// Sends the spinner's starting value to the editor once, because the change listener only
		// reacts to later changes.
		m_Editor.setFontSize ( ((Number) m_FontSize.getValue ()).intValue () );
		add ( m_FontSize );
		
		add ( Box.createHorizontalGlue () );
		m_LineInfo = new JLabel ();
		m_LineInfo.setBorder ( BorderFactory.createEmptyBorder ( 0, 0, 0, 5 ) );
		m_LineInfo.setFont ( UIManager.getFont ( "Tree.font" ) );
		Dimension sz = m_LineInfo.getPreferredSize ();
		// A fixed width of 150 keeps the preferred size the same as the text changes on each caret
		// move.
		sz.width = 150;
		m_LineInfo.setPreferredSize ( sz );
		add ( m_LineInfo );
		// Sets the starting button states; the line/column label stays empty until the first caret
		// event calls updateLineCol.
		checkEnabled ();
	}
	
	/**
	 * Cut needs a non-empty selection and an editable editor, Copy needs only a selection, and
	 * Paste needs only editability; a null or empty selected text counts as no selection.
	 */
	public void checkEnabled ()
	{
		String str = m_Editor.getSelectedText ();
		boolean noSel = str == null || str.length () == 0;
		m_Cut.setEnabled ( !noSel && m_Editor.isEditable () );
		m_Copy.setEnabled ( !noSel );
		m_Paste.setEnabled ( m_Editor.isEditable () );
	}
	
	public void caretUpdate ( CaretEvent e )
	{
		updateLineCol ();
		checkEnabled ();
	}
	
	public void stateChanged ( ChangeEvent e )
	{
		m_Editor.setFontSize ( ((Number) m_FontSize.getValue ()).intValue () );
	}
	
	public void dispose ()
	{
		m_FontSize.removeChangeListener ( this );
	}
	
	protected void updateLineCol ()
	{
		String info = I18NUtil.getString ( Bundle.ARCH,
				"JSToolBar.LINECOLUMN",
				new Object [] { line (), column () } );
		m_LineInfo.setText ( info );
	}
	
	protected int line ()
	{
		return m_Editor.getCaretRow () + 1;
	}
	
	protected int column ()
	{
		return m_Editor.getCaretColumn () + 1;
	}
		
	private class CutAction extends ArchAction
	{
		private static final long serialVersionUID = 1L;

		public CutAction ()
		{
			super ( "Editor.Cut" );
		}
		
		public void actionPerformed ( ActionEvent ev )
		{
			m_Editor.cut ();
		}
	}
	
	private class CopyAction extends ArchAction
	{
		private static final long serialVersionUID = 1L;

		public CopyAction ()
		{
			super ( "Editor.Copy" );
		}
		
		public void actionPerformed ( ActionEvent ev )
		{
			m_Editor.copy ();
		}	
	}	
	
	private class PasteAction extends ArchAction
	{
		private static final long serialVersionUID = 1L;

		public PasteAction ()
		{
			super ( "Editor.Paste" );
		}
		
		public void actionPerformed ( ActionEvent ev )
		{
			m_Editor.paste ();
		}	
	}
	
	
	/**
	 * Each action is an inner-class instance, so its actionPerformed acts on this toolbar's
	 * m_Editor.
	 */
	private ElixirAction m_Cut = new CutAction ();
	private ElixirAction m_Copy = new CopyAction ();
	private ElixirAction m_Paste = new PasteAction ();
}
