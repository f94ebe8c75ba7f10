package com.alvator.arch.mime;

import java.util.List;

/** The programs that open each MIME type, and the file extensions of each type. */
public interface IMIMEManager
{
	public List<MIMEEntry> getEntries();

	public void setEntries(List<MIMEEntry> entries);

	/** The entry whose extensions hold the given extension, or null. */
	public MIMEEntry getEntryForFilename(String extension);

	public MIMEEntry getEntryForMIMEType(String mimeType);
}
