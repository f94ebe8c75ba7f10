package com.alvator.arch.mime;

import java.util.ArrayList;
import java.util.List;

/** One MIME type: its launch command ("%s" stands for the file) and its file extensions. */
public class MIMEEntry implements Comparable<MIMEEntry>
{
	public MIMEEntry(String mimeType)
	{
		m_MIMEType = mimeType;
	}

	public MIMEEntry(MIMEEntry other)
	{
		m_MIMEType = other.m_MIMEType;
		m_LaunchCommand = other.m_LaunchCommand;
		m_Extensions.addAll(other.m_Extensions);
	}

	public String getMIMEType()
	{
		return m_MIMEType;
	}

	public void setMIMEType(String mimeType)
	{
		m_MIMEType = mimeType;
	}

	public String getLaunchCommand()
	{
		return m_LaunchCommand;
	}

	public void setLaunchCommand(String command)
	{
		m_LaunchCommand = command;
	}

	public List<String> getExtensions()
	{
		return m_Extensions;
	}

	public void addExtension(String extension)
	{
		m_Extensions.add(extension);
	}

	public void removeAllExtensions()
	{
		m_Extensions.clear();
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof MIMEEntry))
			return false;
		MIMEEntry e = (MIMEEntry) o;
		return m_MIMEType.equals(e.m_MIMEType) && m_Extensions.equals(e.m_Extensions)
			&& (m_LaunchCommand == null ? e.m_LaunchCommand == null : m_LaunchCommand.equals(e.m_LaunchCommand));
	}

	public int hashCode()
	{
		return m_MIMEType.hashCode();
	}

	public int compareTo(MIMEEntry o)
	{
		return m_MIMEType.compareTo(o.m_MIMEType);
	}

	private String m_MIMEType;
	private String m_LaunchCommand;
	private final List<String> m_Extensions = new ArrayList<String>();
}
