package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * A cached representation of a reference to a file.
 */
public interface ICachedFile {

  /**
   * Returns <code>true</code> if the file reference held by this cache is
   * up to date.  In other words the <code>FileObject.lastModified()</code>
   * value is identical to what we cached.
   * @return <code>true</code> if the file is up to date
   */
  boolean isUpToDate();
  
  /**
   * Gets the cached <code>FileObject</code> reference.  This will always be
   * up to date as long as the reference has been updated using
   * {@link #setFileObject}.
   * @return <code>FileObject</code>
   */
  FileObject getFileObject();
  
  /**
   * Sets the <code>FileObject</code> reference.  The <code>lastModified</code>
   * value is cached locally and checked against on <code>isUpToDate</code>.
   * @param fo <code>FileObject</code> reference (may be <code>null</code>)
   */
  void setFileObject(FileObject fo);
}
