package com.alvator.arch;

/**
 * Basic implementation of ISecurity.
 */
public class BasicSecurity implements ISecurity {

  /**
   * Checks if the file is encrypted.
   * @return <code>true</code> if the file is encrypted, otherwise <code>false</code>
   */
  public boolean isEncrypted() {
		return m_IsEncrypted;
	}

	/**
   * Sets the file's encryption state. This method only becomes effective when
   * the file is saved.
   * @param encrypted <code>true</code> if the file is to be encrypted, otherwise <code>false</code>
	 */
	public void setEncrypted(boolean encrypted) {
		// This only records the flag; nothing in this class encrypts.
		m_IsEncrypted = encrypted;
	}

	/**
	 * Checks if the file is read-only.
	 * @return <code>true</code> if the file is read-only, otherwise <code>false</code>
	 */
	public boolean isReadOnly() {
		return m_IsReadOnly;
	}

	/**
	 * Sets the file's read-only state.  This method only becomes effective when the
	 * file is saved.
	 * @param readOnly <code>true</code> if the file is to be read-only otherwise <code>false</code>
	 */
	public void setReadOnly(boolean readOnly) {
		m_IsReadOnly = readOnly;
	}

	/**
	 * Checks if the file's content is hidden.
	 * @return <code>true</code> if the element is hidden, otherwise <code>false</code>
	 */
	public boolean isHideInternals() {
		return m_IsHideInternals;
	}

	/**
	 * Sets the file's hide internals state.  This method only becomes effective when
	 * the file is saved.
	 * @param hideInternals <code>true</code> if the contents of the file are to be hidden otherwise <code>false</code>
	 */
	public void setHideInternals(boolean hideInternals) {
		m_IsHideInternals = hideInternals;
	}

	/** {@inheritDoc} */
	public String getPassword() {
		return m_Password;
	}

	/** {@inheritDoc} */
  public void setPassword(String pass) {
		// The password is kept exactly as given, including null.
		m_Password = pass;
	}

  /**
   * The name is held apart from the flags and password and does not affect them.
   */
  public void setName(String name) {
    m_Name = name;
  }

  public String getName() {
    return m_Name;
  }

  private String m_Name;
  /**
   * Until set, all flags are false and name and password are null. A new instance describes an
   * unencrypted, writable, visible file.
   */
  private boolean m_IsEncrypted;
	private boolean m_IsReadOnly;
	private boolean m_IsHideInternals;
	private String m_Password;
}
