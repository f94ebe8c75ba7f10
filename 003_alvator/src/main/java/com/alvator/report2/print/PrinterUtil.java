package com.alvator.report2.print;

import com.alvator.print.IPrinter;

import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;

import org.apache.log4j.Logger;

public class PrinterUtil {

  private static Logger m_Log = Logger.getLogger( PrinterUtil.class );

  public static IPrinter getPrinter() {
    return new CanvasPrinter14();
  }

  // width and height are given in twips (1/1440 inch) and converted to mm
  public static MediaSizeName getNameFromMediaSize( float width, float height ) {
    try {
      // Twips to millimetres: width * 25.4 / 1440, so 11906 twips gives about 210 mm.
      width = width * (float)25.4 / (float)1440;
      height = height * (float)25.4 / (float)1440;
      // findMedia returns the closest standard size in its table, not only an exact match.
      return MediaSize.findMedia( width, height, Size2DSyntax.MM );
    }
    catch( Exception e ) {
      // Any failure is logged and reported as null, so callers must handle null either way.
      m_Log.warn( "MediaSizeName error: width=" + width + ", height=" + height );
    }
    return null;
  }

  public static PageRanges generateRange( int pages ) {
    // Covers every page from 1 to pages; PageRanges rejects a pages value below 1.
    return new PageRanges( 1, pages );
  }

  public static PageRanges generateRange( String s, int pageCount ) {
    // The five-character placeholder "${##}" is replaced by the page count; only the first
    // occurrence is substituted, e.g. "2-${##}" with 5 pages becomes "2-5".
    int pos = s.indexOf( "${##}" );
    if( pos >= 0 )
      s = s.substring( 0, pos ) + pageCount + s.substring( pos + 5 );
    // Throws IllegalArgumentException when the resulting text is not a valid range list.
    return new PageRanges( s );
  }
}
