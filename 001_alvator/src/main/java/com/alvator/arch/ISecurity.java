package com.alvator.arch;

/** The protection of a saved file: encrypted with a password, read-only, contents hidden. */
public interface ISecurity {

	boolean isEncrypted();

	void setEncrypted(boolean encrypted);

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	boolean isHideInternals();

	void setHideInternals(boolean hideInternals);

	String getPassword();

	void setPassword(String pass);
}
