package com.alvator.report2.ui.type;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.glint.Eye;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

public class GlintFileType extends FileType {

  /**
   * This flavor and the MIME type returned below must stay the same string for the file type to
   * match consistently.
   */
  public static final DataFlavor TEMPLATE_FLAVOR =
      new DataFlavor( "application/x-glint", null );

  private static final Logger m_Log = Logger.getLogger( GlintFileType.class );

  /**
   * Construct a new GlintFileType instance
   */
  public GlintFileType() {
    // Registers the display name, the "glint" extension, the icon and the data flavor for this
    // type.
    super( "Glint File", "glint", FileIcons.GLINT_FILE, TEMPLATE_FLAVOR );
  }

  /**
   * Get the mimetype for glint
   */
  public String getMimeType() {
    return "application/x-glint";
  }

  /**
   * Glint files have no add action.
   */
  public Action getAddAction( FileObject file ) {
    return null;
  }

  /**
   * Get the action that opens the properties of the given glint file.
   */
  public Action getPropertiesAction( FileObject file ) {
    return new OpenGlintProperties( file );
  }

  /**
   * Get the popup actions associated with this file
   */
  public Action[] getPopupActions( FileObject file ) {
    return new Action[] { new OpenGlintProperties( file ) };
  }

  /**
   * Create a panel view for given glint file and return it.
   */
  public IPanelView createView( FileObject file ) {
    try {
      // A read failure is reported to the user and null is returned, so callers must handle a null
      // view.
      return new GlintPanelView( file );
    }
    catch( IOException e ) {
      Elixir.error( I18NUtil.getString( Bundle.ARCH, "Error.CANT_READ_FILE_X",
          new Object[] { file.getName() } ), e );
      return null;
    }
  }

  /**
   * Create a panel view for the given object and return it.
   */
  public IPanelView createView( Object object ) {
    // Only Eye instances get a view; any other object, or null, gives null.
    if( object instanceof Eye )
      return new GlintPanelView( (Eye)object );
    return null;
  }

  /**
   * Action that shows the properties wizard for a glint file.
   */
  private static class OpenGlintProperties extends AbstractAction {

    private FileObject m_FileObject;

    /**
     * Create the action for the given glint file
     */
    public OpenGlintProperties( FileObject fileObject ) {
      super( "Open Properties..." );
      m_FileObject = fileObject;
    }

    /**
     * Opens the glint properties wizard in the main frame.
     * 
     * @param actionEvent
     *          ActionEvent the action event from the AWT that forced the action
     */
    public void actionPerformed( ActionEvent actionEvent ) {
      // Logs the path before opening the wizard; the wizard reads the file itself when its page is
      // built.
      m_Log.info( "open properties " + m_FileObject.getPath() );
      // Assumes an ElixirFrame is registered with Elixir; otherwise the call fails.
      ElixirFrame frame = Elixir.get( ElixirFrame.class );
      frame.showWizard( new GlintProperties( m_FileObject ) );
    }
  }
}
