/*
 * Describes a paged source whose pages and resources can be replayed into an IGlint or fetched as
 * byte arrays, together with a TOC and per-page width, height and orientation.
 */
package com.alvator.glint;

import com.alvator.util.TOC;

public interface IEye
{
	  int getWidth();
	  int getHeight();
	  String getName();
	  int getPageCount();
	  void getResources ( IGlint g );
	  int getResourceCount();
	  byte[] getResources ( int index );
	  void getPage ( int p, IGlint g );
	  byte[] getPage ( int p );
	  TOC getTick();
	  IEye.PageSetup getPageSetup ( int pg );

	  public class PageSetup
	  {
		  public int width, height, orientation;
		  public PageSetup ( int w, int h, int o )
		  {
			  width = w;
			  height = h;
			  orientation = o;
		  }
	  }
}
