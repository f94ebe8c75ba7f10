package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * A cached representation of a reference to a file.
 */
public class CachedFile implements ICachedFile {

  /**
   * Returns <code>true</code> if the file reference held by this cache is
   * up to date.  In other words the <code>FileObject.lastModified()</code>
   * value is identical to what we cached.
   * @return <code>true</code> if the file is up to date
   */
  public boolean isUpToDate() {
    // With no file reference the cache always counts as stale.
    if (m_FileObject == null) {
      return false;
    }

    // This is exact equality, so any change of timestamp counts as stale, including one that moves
    // backwards.
    return (m_LastModified == m_FileObject.lastModified());
  }
  
  /**
   * Gets the cached <code>FileObject</code> reference.  This will always be
   * up to date as long as the reference has been updated using
   * {@link #setFileObject}.
   * @return <code>FileObject</code>
   */
  public FileObject getFileObject() {
    return m_FileObject;
  }
  
  /**
   * Sets the <code>FileObject</code> reference.  The <code>lastModified</code>
   * value is cached locally and checked against on <code>isUpToDate</code>.
   * @param fo <code>FileObject</code> reference (may be <code>null</code>)
   */
  public void setFileObject(FileObject fo) {
    m_FileObject = fo;
    
    if (fo == null) {
      // Zero is stored for a null reference. isUpToDate still returns false because of the null
      // check above.
      m_LastModified = 0;
    } else {
      m_LastModified = m_FileObject.lastModified();
    }
  }
  
  private FileObject m_FileObject;
  private long m_LastModified;
}
