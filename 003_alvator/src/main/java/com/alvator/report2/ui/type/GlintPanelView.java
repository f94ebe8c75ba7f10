package com.alvator.report2.ui.type;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.glint.IEye;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.icons.FileIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.v2.repository.FileObject;
import com.alvator.repository.FileRenameEvent;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;

public class GlintPanelView implements IPanelView {

  private FileObject m_File;

  private JPanel m_Panel;

  private GlintCanvas m_Canvas;

  private ViewerToolBar m_ToolBar;

  private List<PropertyChangeListener> m_Listeners =
      new ArrayList<PropertyChangeListener>();

  /**
   * One listener instance is kept so the same object can be removed again in dispose.
   */
  private FileChangeListener m_FCL = new FCL();

  /**
   * Construct a new GlintPanelView instance
   */
  public GlintPanelView( FileObject file ) throws IOException {
    m_File = file;
    // The file listener is registered before loading, so it stays attached even if loading fails;
    // dispose must be called to remove it.
    ((ERFileObject) m_File).addFileChangeListener( m_FCL );
    m_Canvas = new GlintCanvas();
    m_ToolBar = new ViewerToolBar( ViewerToolBar.PRINT | ViewerToolBar.ZOOM | ViewerToolBar.NAVIGATE | ViewerToolBar.SAVE );
    m_ToolBar.setViewer( m_Canvas );
    m_Panel = new JPanel( new BorderLayout() );
    m_Panel.add( m_ToolBar, BorderLayout.NORTH );
    m_Panel.add( new JScrollPane( m_Canvas ), BorderLayout.CENTER );

    // Load errors are reported but not rethrown, so the view is still created with an empty
    // canvas.
    try {
      InputStream is = file.getInputStream();
      // The stream is closed whether or not open succeeds.
      try {
        m_ToolBar.open( is );
      }
      finally {
        is.close();
      }
    }
    catch( Exception x ) {
      Elixir.error( I18N.ERD.getString( "GlintPanelView.error-load" )
          + file.getName() + " : " + x, x );
      x.printStackTrace();
    }
  }

  /**
   * Views built from an eye have no file, so m_File stays null and getName uses the eye's name.
   */
  public GlintPanelView( IEye eye ) {
    m_Canvas = new GlintCanvas();
    m_ToolBar = new ViewerToolBar( ViewerToolBar.PRINT | ViewerToolBar.ZOOM | ViewerToolBar.NAVIGATE | ViewerToolBar.SAVE );
    m_ToolBar.setViewer( m_Canvas );
    m_Panel = new JPanel( new BorderLayout() );
    m_Panel.add( m_ToolBar, BorderLayout.NORTH );
    m_Panel.add( new JScrollPane( m_Canvas ), BorderLayout.CENTER );

    m_ToolBar.open( eye );
  }

  /**
   * The caller supplies the toolbar and places it itself; it is not added to this view's panel.
   */
  public GlintPanelView( IEye eye, ViewerToolBar toolBar ) {
    m_Canvas = new GlintCanvas();

    m_ToolBar = toolBar;
    m_ToolBar.setViewer( m_Canvas );

    m_Panel = new JPanel( new BorderLayout() );
    m_Panel.add( new JScrollPane( m_Canvas ), BorderLayout.CENTER );

    m_ToolBar.open( eye );
  }

  /**
   * Not supported by this view.
   */
  public void showUINavigator( UINavigatorPath path ) {}

  /**
   * Returns the main component for this view
   */
  public JComponent getComponent() {
    return m_Panel;
  }

  /**
   * Get the file object that this view is presenting.
   */
  public FileObject getFileObject() {
    return m_File;
  }

  /**
   * Add a property change listener to this view
   */
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    m_Listeners.add( listener );
  }

  /**
   * Remove a property change listener from this view
   */
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    m_Listeners.remove( listener );
  }

  /**
   * Refreshes the view model when the state changes.
   */
  public void stateChanged( ChangeEvent e ) {
    IViewModel model = Elixir.get( IViewModel.class );
    model.refreshView();
  }

  /**
   * This view can never be saved.
   */
  public boolean canSave() {
    return false;
  }

  /**
   * This view can never be saved under another name.
   */
  public boolean canSaveAs() {
    return false;
  }

  /**
   * Nothing to save.
   */
  public void save() throws IOException {}

  /**
   * Nothing to save.
   */
  public void saveAs( FileObject file ) throws IOException {}

  /**
   * Nothing to update when this view becomes current.
   */
  public void setCurrent( boolean current ) {}

  /**
   * Returns the name of the view.
   */
  public String getName() {
    // m_File is null for eye-based views, so the name then comes from the canvas's eye.
    return m_File != null ? m_File.getPath() : m_Canvas.getEye().getName();
  }

  /**
   * Returns the icon of the view.
   */
  public Icon getIcon() {
    return FileIcons.GLINT_FILE;
  }

  /**
   * Get the glint canvas displayed by this view.
   */
  public GlintCanvas getCanvas() {
    return m_Canvas;
  }

  public void dispose() {
    // Eye-based views never registered a file listener, so there is nothing to remove.
    if( m_File != null ) {
      ((ERFileObject) m_File).removeFileChangeListener( m_FCL );
    }
  }

  protected void firePropertyChanged( String propName, Object oldValue,
      Object newValue ) {
    // The event is created only when at least one listener is registered.
    Iterator iter = m_Listeners.iterator();
    if( iter.hasNext() ) {
      PropertyChangeEvent e =
          new PropertyChangeEvent( this, propName, oldValue, newValue );
      while( iter.hasNext() ) {
        ((PropertyChangeListener)iter.next()).propertyChange( e );
      }
    }
  }

  private class FCL extends FileChangeAdapter {

    /**
     * Close this view when its file is deleted.
     */
    public void fileDeleted( FileDeletedEvent event ) {
      IViewModel model = Elixir.get( IViewModel.class );
      // Removes this view from the view model when its file is deleted.
      model.removeView( GlintPanelView.this );
    }

    public void fileAttributeChanged( FileAttributeEvent e ) {
      firePropertyChanged( e.getName(), e.getOldValue(), e.getNewValue() );
    }

    public void fileRenamed( FileRenameEvent event ) {
      // A rename is reported as a "Filename" property change from the old path to the new path.
      firePropertyChanged( "Filename", event.getOldPath(), event.getNewPath() );
    }
  }
}
