/*
 * Single-page wizard that either creates a new .js file in a folder or renames an existing one.
 * The constructor picks the mode: a folder means add, with m_Child left null; a file means edit,
 * with its parent as m_Parent. The page checks the typed name through isValidNewName, and the
 * wizard's performFinish hands off to the page. In add mode the page writes a header comment, then
 * selects and opens the new file.
 */
package com.alvator.arch.js;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

import javax.swing.JTextField;

public class JavaScriptWizard extends Wizard
{
	public static final String EXT = ".js";
	
	final FileObject        m_Parent;
	final FileObject        m_Child;
	private final JSPage    m_Page;

	
	/* Click Add == parent selected == add child
	   Click Edit - selected child == edit child */
	public JavaScriptWizard ( FileObject fo )
	{
		super ( null );
		
		if ( fo.isFolder () )
		{
			m_Parent = fo;
			m_Child = null;
		}
		else
		{
			m_Parent = fo.getParent ();
			m_Child = fo;
		}
		
		// This runs after m_Child is assigned because getTitle, and the JSPage constructor below,
		// read it to choose the add or edit text.
		m_WindowTitle = getTitle ();
		m_Page = new JSPage ();
		m_Page.setWizard ( this );
		m_Pages.add ( m_Page );
	}
	
	private String getTitle ()
	{
		if ( m_Child != null )
			return Bundle.ARCH.getString ( "JSWizard.EDIT_TITLE" );
		return Bundle.ARCH.getString ( "JSWizard.ADD_TITLE" );
	}


	/**
	 * Returns true whatever happens on the page; rename and create failures are reported through
	 * Elixir.error inside it.
	 */
	public boolean performFinish ()
	{
		m_Page.performFinish ();
		return true;
	}
	
	/**
	 * Appends .js case-sensitively, as performFinish does, so "foo" is checked as "foo.js" and
	 * "foo.JS" as "foo.JS.js". In edit mode the name may match the edited file itself, compared by
	 * reference.
	 */
	public boolean isValidNewName ( String name )
	{
		if ( !name.endsWith ( EXT ) )
			name += EXT;
		FileObject fo = m_Parent.getChild ( name );
		if ( m_Child == null )
			return fo == null;
		return fo == null || fo == m_Child;
	}
	

	private class JSPage extends RelativeLayoutWizardPage
	{
		private JTextField m_Name;

		
		public JSPage ()
		{
			super ( "JavaScript", null );
			
			String key = (m_Child != null) ? "JSWizard.EDIT" : "JSWizard.ADD";
			setTitle ( Bundle.ARCH.getString ( key ) );
			setMessage ( Bundle.ARCH.getString ( "JSWizard.MESSAGE" ) );
		}
		
		public void performFinish ()
		{
			String name = m_Name.getText ();
			if ( !name.endsWith ( EXT ) )
				name += EXT;
			if ( m_Child != null )
			{
				// editing an existing file: only rename when the name changed
				if ( !m_Child.getName ().equals ( name ) )
				{
					// Stays null until lock succeeds, so finally releases only a lock that was
					// actually taken, whether or not rename throws.
					FileLock lock = null;
					try
					{
						lock = m_Child.lock ();
						m_Child.rename ( lock, name );
					}
					catch ( IOException ex )
					{
						Elixir.error( Bundle.ARCH.getString ( "JavaScriptWizard.CANT_RENAME" ), ex );
					}
					finally
					{
						if ( lock != null )
							lock.releaseLock ();
					}
				}
			}
			else
			{
				FileLock lock = null;
				OutputStreamWriter osw = null;
				try
				{
					FileObject child = m_Parent.createData ( name );
					lock = child.lock ();
					osw = new OutputStreamWriter ( child.getOutputStream ( lock ) );
					osw.write ( "/* " + name + " " + (new Date ()) + " */" );
					String LF = System.getProperty ( "line.separator" );
					osw.write ( LF + LF );
					// Closed before the file is selected and opened so the header is flushed
					// first; the second close in finally covers the error path and has no effect
					// on a writer that is already closed.
					osw.close ();
						
					RepositoryExplorer re = Elixir.get ( RepositoryExplorer.class );
					re.select ( child );
					IViewModel vm = Elixir.get ( IViewModel.class );
					vm.openFile ( child );
				}
				catch ( IOException ex )
				{
					Elixir.error( Bundle.ARCH.getString ( "JavaScriptWizard.CANT_CREATE" ), ex );
				}
				finally
				{
					if ( osw != null )
					{
						try
						{
							osw.close ();
						}
						catch ( IOException ex )
						{
						}
					}
					if ( lock != null )
						lock.releaseLock ();
				}
			}
		}
		
		public boolean canFlipToNextPage ()
		{
			return false;
		}
		
		public IWizardPage getNextPage ()
		{
			return null;
		}
		
		public boolean isPageComplete ()
		{
			// Clears the previous error first so a valid name shows none; an empty name reports
			// NAME_REQUIRED and a taken name reports NAME_EXISTS.
			setError ( null );
			String name = m_Name.getText ();
			boolean ok = name.length () > 0;
			if ( ok )
			{
				ok = isValidNewName ( name );
				if ( !ok )
					setError ( Bundle.ARCH.getString ( "Wizard.NAME_EXISTS" ) );
			}
			else
				setError ( Bundle.ARCH.getString ( "Wizard.NAME_REQUIRED" ) );
			
			m_Wizard.getContainer ().updateMessage ();
			return ok;
		}
		
		public void setWizard ( IWizard wizard )
		{
			super.setWizard ( wizard );
			// The name field is built here rather than in the constructor, so m_Name is null until
			// the wizard constructor calls setWizard.
			m_Name = addLabelledField ( "name" );
			if ( m_Child != null )
				m_Name.setText ( m_Child.getName () );
			m_Name.getDocument ().addDocumentListener (
					new FieldWatcher ( m_Wizard ) );	
			Bundle.ARCH_MAP.injectComponents ( "Wizard.", m_Component );
			
			stickTop ( "name" );
			putRight ( "name", "name-label", 10 );					
		}
	}
}
