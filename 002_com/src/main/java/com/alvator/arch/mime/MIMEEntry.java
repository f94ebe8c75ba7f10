/*
 * Holds one MIME type with its launch command and its ordered list of extensions. The copy
 * constructor fills a separate list, so editing the extensions of a copy leaves the source's
 * extensions unchanged.
 */
package com.alvator.arch.mime;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A MIME type with its launch command ("%s" stands for the file's path) and its extensions;
 * entries sort by MIME type.
 */
public class MIMEEntry implements Comparable<MIMEEntry> {

	public MIMEEntry(String mimeType) {
		m_MIMEType = mimeType;
	}

	public MIMEEntry(MIMEEntry entry) {
		m_MIMEType = entry.m_MIMEType;
		m_LaunchCommand = entry.m_LaunchCommand;
		m_Extensions.addAll(entry.m_Extensions);
	}

	public String getMIMEType() {
		return m_MIMEType;
	}

	public void setMIMEType(String mimeType) {
		m_MIMEType = mimeType;
	}

	public String getLaunchCommand() {
		return m_LaunchCommand;
	}

	public void setLaunchCommand(String command) {
		m_LaunchCommand = command;
	}

	/**
	 * This is the live list, not a copy, so changes made through it change this entry and its
	 * equality and hash.
	 */
	public List<String> getExtensions() {
		return m_Extensions;
	}

	public void addExtension(String extension) {
		m_Extensions.add(extension);
	}

	public void removeAllExtensions() {
		m_Extensions.clear();
	}

	public boolean equals(Object o) {
		if (!(o instanceof MIMEEntry)) {
			return false;
		}
		MIMEEntry e = (MIMEEntry) o;
		return Objects.equals(m_MIMEType, e.m_MIMEType) && Objects.equals(m_LaunchCommand, e.m_LaunchCommand)
			&& m_Extensions.equals(e.m_Extensions);
	}

	public int hashCode() {
		return Objects.hash(m_MIMEType, m_LaunchCommand, m_Extensions);
	}

	/**
	 * Only the type decides the order, and String.valueOf lets a null type sort as the text
	 * "null".
	 */
	public int compareTo(MIMEEntry e) {
		return String.valueOf(m_MIMEType).compareTo(String.valueOf(e.m_MIMEType));
	}

	private String m_MIMEType;
	/**
	 * Starts as empty rather than null, so a new entry that MIMEManager saves writes an empty
	 * command line.
	 */
	private String m_LaunchCommand = "";
	private final List<String> m_Extensions = new ArrayList<String>();
}
