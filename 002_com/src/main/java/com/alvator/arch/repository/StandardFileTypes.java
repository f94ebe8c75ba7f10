package com.alvator.arch.repository;

import com.alvator.arch.html.HTMLFileType;
import com.alvator.arch.js.JavaScriptFileType;
import com.alvator.arch.safe.SafeFileType;
import com.alvator.arch.swf.SwfFileType;
import com.alvator.arch.txt.TxtFileType;
import com.alvator.report2.ui.type.GlintFileType;

/**
 * <code>StandardFileTypes</code> registers a set of predefined
 * <code>FileType</code> objects with a <code>RepositoryExplorer</code>.
 *
 * @see RepositoryExplorer
 */

public class StandardFileTypes {

  /**
   * Add the <code>StandardFileTypes</code> to <code>re</code>.
   *
   * @param re the <code>RepositoryExplorer</code>
   */

  public static void register(RepositoryExplorer re) {
    // The order of registration is the order of the addFileType calls.
    re.addFileType(new HTMLFileType());
    re.addFileType(new JavaScriptFileType());
    re.addFileType(new TxtFileType());
    re.addFileType(new SafeFileType());
    re.addFileType(new SwfFileType());
    re.addFileType(new GlintFileType());
  }

}
