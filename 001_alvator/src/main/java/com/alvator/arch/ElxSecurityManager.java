/*
 * Reports access denials from the standard security manager before passing them on. Each of the
 * five overridden checks calls its superclass version and catches only AccessControlException.
 * postProcessing writes a prefix and the stack trace to stderr, then throws the same exception
 * again, so the outcome of the check is unchanged.
 */
package com.alvator.arch;

import java.io.FileDescriptor;
import java.security.AccessControlException;
import java.security.Permission;

/**
 * Elixir Security Manager.  This security manager traps access control
 * exceptions, writes their stack trace to stderr and rethrows them.
 */
public class ElxSecurityManager extends SecurityManager {

  public void checkPermission(Permission perm) {

    try {
      super.checkPermission (perm);
    } catch (AccessControlException e) {
      postProcessing (e);
    }
  }

  public void checkPermission(Permission perm, Object context) {

    try {
      super.checkPermission(perm, context);
    } catch (AccessControlException e) {
      postProcessing (e);
    }
  }

  public void checkRead(FileDescriptor fd) {

    try {
      super.checkRead(fd);
    } catch (AccessControlException e) {
      postProcessing (e);
    }
  }

  public void checkRead(String file) {

    try {
      super.checkRead (file);
    } catch (AccessControlException e) {
      postProcessing (e);
    }
  }

  public void checkRead(String file, Object context) {

    try {
      super.checkRead(file, context);
    } catch (AccessControlException e) {
      postProcessing (e);
    }
  }

  private void postProcessing (AccessControlException e) {
    try {
      System.err.print("Error detected by ElxSecurityManager: ");
      e.printStackTrace();
    } catch (Throwable t) {}
    // Rethrowing keeps the denial in force, and the empty catch above means a failure while
    // printing cannot stop it.
    throw e;
  }
}
