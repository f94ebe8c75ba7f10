package com.alvator.ui;

import com.alvator.util.StringUtil;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class JFileChooserEx extends JFileChooser
{
	public JFileChooserEx()
	{
		// Opens in the directory remembered from the last selection by any instance, since
		// m_CurrentDirectory is static.
		super(m_CurrentDirectory,  FileSystemView.getFileSystemView());
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void setFilter(String ext, String desc)
	{
		setFileFilter(new MyFileFilter(ext, desc));
	}

	public void addFilter(String ext, String desc)
	{
		addChoosableFileFilter(new MyFileFilter(ext, desc));
	}

	public File getSelectedFile()
	{
		File f = super.getSelectedFile();
		// Reading the selection updates the shared last directory as a side effect.
		if (f != null)
			m_CurrentDirectory = f.getParent();
		return f;
	}

	public File[] getSelectedFiles()
	{
		File[] f = super.getSelectedFiles();
		// Only the first file's parent is remembered; an empty selection leaves it unchanged.
		if (f.length > 0)
			m_CurrentDirectory = f[0].getParent();
		return f;
	}

	public String getFileFilterExtension()
	{
		FileFilter ff = getFileFilter();
		if (ff instanceof MyFileFilter)
			return ((MyFileFilter) ff).getExtension();
		else
			return null;
	}
	
	public static String getLastDirectory()
	{
		return m_CurrentDirectory;
	}

	public static void setLastDirectory(String dirName)
	{
		m_CurrentDirectory = dirName;
	}

	private static class MyFileFilter extends FileFilter
	{
		public MyFileFilter(String ext, String desc)
		{
			// ext holds one or more '|'-separated suffixes; the first is what getExtension
			// returns.
			m_Extension = StringUtil.arrayOfSubstrings(ext, '|');
			m_Description = desc;
		}

		public String getExtension()
		{
			return m_Extension[0];
		}

		public String[] getExtensions()
		{
			return m_Extension;
		}

		public boolean accept(File f)
		{
			// Directories are always accepted so the user can still navigate.
			if (f.isDirectory())
				return true;

			for (int i = 0; i < m_Extension.length; ++i)
			{
				// Only the file name is lower-cased, so extensions must be given in lower case to
				// match; a locale-fixed lowering avoids surprises such as the Turkish dotless i.
				// A bare extension must follow a dot, so "catalog" does not match "log"; one given
				// with its dot, such as ".jar", is used as it is.
				String ext = m_Extension[i].startsWith(".") ? m_Extension[i] : "." + m_Extension[i];
				if (f.getName().toLowerCase(Locale.ENGLISH).endsWith(ext))
					return true;
			}
			return false;
		}

		public String getDescription()
		{
			return m_Description;
		}

		private String[] m_Extension;
		private String m_Description;
	}

	static private String m_CurrentDirectory = System.getProperty("user.dir");
}
