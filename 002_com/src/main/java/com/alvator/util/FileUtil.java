package com.alvator.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class FileUtil
{
	/** Closes c, if any, ignoring a failure. */
	public static void close(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ex)
		{
			// nothing more to do with it
		}
	}

	/** Writes the stream to the file of the given path. */
	public static void copy(InputStream is, String path) throws IOException
	{
		OutputStream os = new FileOutputStream(path);
		try
		{
			copyStream(is, os);
		}
		finally
		{
			os.close();
		}
	}

	/** Copies all of is to os; neither is closed. */
	public static void copyStream(InputStream is, OutputStream os) throws IOException
	{
		byte[] buf = new byte[8192];
		for (int n = is.read(buf); n >= 0; n = is.read(buf))
			os.write(buf, 0, n);
	}

	/** Copies all of in to out, closing out when asked. */
	public static void copyStream(Reader in, Writer out, boolean close) throws IOException
	{
		char[] buf = new char[8192];
		for (int n = in.read(buf); n >= 0; n = in.read(buf))
			out.write(buf, 0, n);
		if (close)
			out.close();
	}

	/** The file's text, read as UTF-8. */
	public static String load(File f) throws IOException
	{
		Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8");
		try
		{
			StringWriter sw = new StringWriter();
			copyStream(in, sw, false);
			return sw.toString();
		}
		finally
		{
			in.close();
		}
	}

	/** The name's extension, without its dot; empty when it has none. */
	public static String getExtension(String name)
	{
		int dot = name.lastIndexOf('.');
		return dot < name.lastIndexOf('/') + 1 ? "" : name.substring(dot + 1);
	}

	/** The name with its extension replaced by ext (none when ext is empty). */
	public static String setExtension(String name, String ext)
	{
		int dot = name.lastIndexOf('.');
		String base = dot < name.lastIndexOf('/') + 1 ? name : name.substring(0, dot);
		return ext.length() == 0 ? base : base + "." + ext;
	}
}
