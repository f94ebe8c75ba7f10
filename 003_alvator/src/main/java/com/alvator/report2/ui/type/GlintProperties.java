/*
 * Shows a one-page, read-only wizard that summarizes a glint file: its path, name, size, page
 * count, and the byte size of each resource and page in an HTML table. The constructor stores the
 * file before calling buildPages, because creating the page calls setWizard, which reads the file
 * at once through getHTML. A read failure becomes the page's error message, and the page then
 * shows an empty label.
 */
package com.alvator.report2.ui.type;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.I18N;
import com.alvator.v2.repository.FileObject;
import com.alvator.ui.ImageManager;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class GlintProperties extends Wizard {

  private FileObject m_GlintFile;

  public GlintProperties( FileObject glintFile ) {
    super( I18N.ERD.getString( "GlintProperties.title" ) );
    m_GlintFile = glintFile;
    // Must come after m_GlintFile is set, since building GlintPage reads the file.
    buildPages();
  }

  protected void buildPages() {
    m_Pages.add( new GlintPage() );
  }

  /**
   * Builds an HTML summary of the glint file's resources and pages.
   */
  protected String getHTML() throws IOException {
    StrBuffer buffer = new StrBuffer();

    buffer.append( "<html>" );
    buffer.append( "<h3>" + m_GlintFile.getPath() + "</h3>" );

    IEye glint = null;
    // Opened before the try, so if getInputStream throws there is nothing to close and the
    // exception reaches setWizard.
    InputStream reader = m_GlintFile.getInputStream();

    try {
      glint = new EyeReader( reader );
      buffer.append( "Name: " + glint.getName() + "<br>" );
      buffer.append( "Width: " + glint.getWidth() + " Height: "
          + glint.getHeight() + "<br>" );

      int pageCount = glint.getPageCount();
      // Singular wording only for exactly one page; zero pages reads "0 Pages".
      if( pageCount == 1 ) {
        buffer.append( "One Page<br>" );
      }
      else {
        buffer.append( pageCount + " Pages<br>" );
      }

      int resourceCount = glint.getResourceCount();
      buffer.append( "<table border=\"1\" width=\"100%\">" );
      buffer.append( "<tr><th>Section</th><th>Size (bytes)</th></tr>" );

      // Resources are fetched from index 0 but labelled from 1.
      for( int i = 0; i < resourceCount; i++ ) {
        byte[] resources = glint.getResources( i );
        buffer.append( "<tr><td>Resource " + (i + 1) + "</td><td>"
            + resources.length + "</td></tr>" );
      }

      // Pages are fetched by 1-based number, e.g. a page count of 3 calls getPage(1) through
      // getPage(3).
      for( int i = 1; i <= pageCount; i++ ) {
        byte[] page = glint.getPage( i );
        buffer.append( "<tr><td>Page " + i + "</td><td>" + page.length
            + "</td></tr>" );
      }
      buffer.append( "</table>" );
      buffer.append( "</html>" );
    }
    finally {
      if( reader != null ) {
        reader.close();
      }
    }

    return buffer.toString();
  }

  private class GlintPage extends WizardPage {

    public GlintPage() {
      super( "Glint", null );
      setTitle( "Glint Properties" );
      setMessage( "Review glint file properties" );
      setIcon( ImageManager
          .getIconResource( "com/alvator/report2/ui/type/images/glint-logo.png" ) );
      setWizard( GlintProperties.this );
    }

    /**
     * The page content is built here rather than in the constructor, and the constructor's call to
     * this method fills m_Component.
     */
    public void setWizard( IWizard wizard ) {
      super.setWizard( wizard );

      m_Component.setLayout( new BorderLayout() );
      m_Component.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

      // Stays empty on failure, so the label is still added and the layout stays the same.
      String html = "";
      try {
        html = getHTML();
      }
      catch( Exception e ) {
        setError( e.toString() );
      }

      // A Swing JLabel renders text beginning with "<html>" as HTML.
      JLabel label = I18NBypass.newLabel( html );
      label.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
      m_Component.add( new JScrollPane( label ) );
    }

    /**
     * The page has no inputs, so it always counts as complete.
     */
    public boolean isPageComplete() {
      return true;
    }
  }
}
