package com.alvator.arch.mime;

import java.util.List;

/**
 * The MIME types the user has told the program about, each with the outside program that opens
 * it and the file extensions it has.
 */
public interface IMIMEManager {

	public List<MIMEEntry> getEntries();

	public void setEntries(List<MIMEEntry> entries);

	/** The entry listing the extension (given without a dot), or null. */
	public MIMEEntry getEntryForFilename(String extension);

	public MIMEEntry getEntryForMIMEType(String mimeType);
}
