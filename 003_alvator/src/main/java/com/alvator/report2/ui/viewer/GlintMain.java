package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.glint.viewer.IViewerCanvas;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class GlintMain extends AbstractMain
{
	/**
	 * These are fallback strings for when no resource bundle loads. They are not final because
	 * main() replaces them.
	 */
	private static String TITLE = "GlintViewer";
	private static String FILES = "Glint Files";

	public static void main(String[] arg) 
	{
		// localized strings must be loaded before the frame reads its title
		if (I18N.VIEWER != null) 
		{
			TITLE = I18N.VIEWER.getString("GlintMain.Title");
			FILES = I18N.VIEWER.getString("GlintMain.Files");
		}
		GlintMain gm = new GlintMain();
		JFrame frame = gm.getFrame();
		// Closing this window ends the application, replacing the dispose-only default set in
		// build().
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public GlintMain() {
		build();
	}

	protected String getTitle() {
		return(TITLE);
	}

	/**
	 * Returns the viewer canvas.
	 * @return The viewer canvas.
	 */
	protected IViewerCanvas getCanvas() {
		return(new GlintCanvas());
	}

	/**
	 * Returns the viewer file filter.
	 * @return The file filter.
	 */
	protected FileFilter getFileFilter() 
	{
		return (new FileFilter() 
		{
			public String getDescription() {
				return(FILES);
			}
	
			public boolean accept(File file) 
			{
				// Directories pass so the chooser can browse into them. The extension match is
				// case-sensitive.
				if (file.isDirectory())
					return(true);
				return(file.getName().endsWith(".glint"));
			}
		});
	}
}
