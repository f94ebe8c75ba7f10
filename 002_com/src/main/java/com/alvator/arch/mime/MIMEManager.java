/*
 * Loads the stored entries once at construction and answers lookups from the list in memory.
 * setEntries replaces that list and rewrites the whole preferences node. Every public method is
 * synchronized on the manager.
 */
package com.alvator.arch.mime;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Keeps the MIME entries in the user's preferences: "mime/count" and one "mime/N" value per
 * entry holding the type, the command and the extensions on three lines.
 */
public class MIMEManager implements IMIMEManager {

	public MIMEManager() {
		Preferences p = node();
		for (int i = 0, n = p.getInt("count", 0); i < n; i++) {
			// The limit of -1 keeps trailing empty parts, so "text/plain\nedit %s\n" splits into
			// three parts with an empty extension line instead of two.
			String[] s = p.get(Integer.toString(i), "").split("\n", -1);
			// Any value that does not split into exactly three lines, such as one whose command
			// holds a newline, is skipped.
			if (s.length == 3) {
				MIMEEntry e = new MIMEEntry(s[0]);
				e.setLaunchCommand(s[1]);
				for (String ext : s[2].split(",")) {
					// Splitting an empty extension line gives one empty string, and that string is
					// dropped here.
					if (!ext.isEmpty()) {
						e.addExtension(ext);
					}
				}
				m_Entries.add(e);
			}
		}
	}

	public synchronized List<MIMEEntry> getEntries() {
		// Returns a new list, so callers can't change the manager's list, but the entries inside
		// it are shared.
		return new ArrayList<MIMEEntry>(m_Entries);
	}

	public synchronized void setEntries(List<MIMEEntry> entries) {
		m_Entries = new ArrayList<MIMEEntry>(entries);
		Preferences p = node();
		try {
			// Clearing first removes keys left by a longer list, for example key "4" after going
			// from five entries to three.
			p.clear();
			p.putInt("count", m_Entries.size());
			for (int i = 0; i < m_Entries.size(); i++) {
				MIMEEntry e = m_Entries.get(i);
				p.put(Integer.toString(i), e.getMIMEType() + "\n" + e.getLaunchCommand() + "\n"
					+ String.join(",", e.getExtensions()));
			}
			p.flush();
		} catch (BackingStoreException ex) {
			// The list in memory has already been replaced, so lookups use the new entries even
			// when storing them fails.
			m_Log.error("Can't save the MIME types: " + ex);
		}
	}

	public synchronized MIMEEntry getEntryForFilename(String extension) {
		for (MIMEEntry e : m_Entries) {
			for (String ext : e.getExtensions()) {
				// Case is ignored, and the first entry in list order wins.
				if (ext.equalsIgnoreCase(extension)) {
					return e;
				}
			}
		}
		return null;
	}

	public synchronized MIMEEntry getEntryForMIMEType(String mimeType) {
		for (MIMEEntry e : m_Entries) {
			if (e.getMIMEType().equals(mimeType)) {
				return e;
			}
		}
		return null;
	}

	private static Preferences node() {
		return Preferences.userNodeForPackage(MIMEManager.class).node("mime");
	}

	private List<MIMEEntry> m_Entries = new ArrayList<MIMEEntry>();
	private static final Logger m_Log = Logger.getLogger(MIMEManager.class);
}
