/*
 * Describes JavaScript files to the repository: a display name, the "js" extension, an icon and a
 * data flavor for transfers. Every editing action depends on isEditable, which is true unless the
 * licence is read-only; when it is false, the add and properties actions are null and the popup
 * offers only opening. Adding and editing both open JavaScriptWizard, which picks its mode from
 * the file object it is given.
 */
package com.alvator.arch.js;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.repository.ERFileObject;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

public class JavaScriptFileType extends FileType
{
	public static final DataFlavor JAVASCRIPT_FLAVOR =
			new DataFlavor ( "application/x-repository-javascript", null );
	
	public JavaScriptFileType ()
	{
		super ( "JavaScript", "js", Icons.JAVASCRIPT, JAVASCRIPT_FLAVOR );
	}
	
	
	public Action getAddAction ( FileObject parent )
	{
		if ( isEditable () )
			return new AddJavaScript ( parent );
		return null;
	}
	
	public Action getPropertiesAction ( FileObject fo )
	{
		if ( isEditable () )
			return new EditJavaScript ( fo );
		return null;
	}
	
	/**
	 * In read-only mode this returns a one-element array, so the array never holds a null
	 * properties action.
	 */
	public Action [] getPopupActions ( FileObject fo )
	{
		if ( isEditable () )
			return new Action [] { BasicRepositoryActions.getOpenFile ( fo ), getPropertiesAction ( fo ) };
		return new Action [] { BasicRepositoryActions.getOpenFile ( fo ) };
	}
	
	/**
	 * If the file cannot be read, the error is reported through Elixir.error and null is returned
	 * instead of a view.
	 */
	public IPanelView createView ( FileObject fo )
	{
		try
		{
			return new JSPanel ( (ERFileObject) fo );
		}
		catch ( IOException ex )
		{
			Elixir.error( I18NUtil.getString ( Bundle.ARCH, "Error.CANT_READ_FILE_X", new Object [] { fo.getName() } ), ex );
			return null;
		}
	}
	
	public static boolean isEditable ()
	{
		return !LicenceUtil.isReadOnly();
	}
	
	private static class AddJavaScript extends ArchAction
	{
		private static final long serialVersionUID = 1L;
		
		private FileObject m_FileObject;
		
		public AddJavaScript ( FileObject fo )
		{
			super ( "Repository.AddJavaScript" );
			m_FileObject = fo;
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			// Add and edit open the same wizard; it chooses add mode when m_FileObject is a folder
			// and edit mode otherwise, so this class and EditJavaScript differ only in their
			// action key.
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			f.showWizard( new JavaScriptWizard(m_FileObject));
		}
	}
	
	private static class EditJavaScript extends ArchAction
	{	
		private static final long serialVersionUID = 1L;
		
		private FileObject m_FileObject;

		public EditJavaScript ( FileObject fo )
		{
			super ( "Repository.OpenJavaScriptProperties" );
			m_FileObject = fo;
		}
		
		public void actionPerformed ( ActionEvent ev )
		{
			ElixirFrame f = Elixir.get ( ElixirFrame.class );
			f.showWizard( new JavaScriptWizard(m_FileObject));
		}
	}
}
