package com.alvator.dacapo.ui

import com.alvator.arch.{LoggingHelper2, Path}
import com.alvator.http.server.{JSONResponse, Response}
import com.alvator.v2.repository.remote.DaCapoRepository
import com.alvator.v2.repository.FileObject

trait RepositoryChooserHelper {
  self: LoggingHelper2 =>

  /**
    * Obtain a JSON representation of the children and ancestors of the given repository file.
    *
    * The JSON is in the format
    * {{{
    *   {
    *     "ancestors": [
    *       { "name": "", "path": "/", "type": "folder" },
    *       { "name": "foo", "path": "/foo", "type": "folder" },
    *       { "name": "bar", "path": "/foo/bar", "type": "folder" }
    *     ],
    *     "self": { "name": "baz", "path": "/foo/bar/baz", "type": "folder" },
    *     "children": [
    *       { "name": "x", "path": "/foo/bar/baz/x", "type": "folder" },
    *       { "name": "y", "path": "/foo/bar/baz/y", "type": "folder" },
    *       { "name": "z", "path": "/foo/bar/baz/z" }
    *     ]
    *   }
    * }}}
    * The repository root has path "/" and an empty name.
    * Note { "type": "folder" } is omitted for regular files.
    * If the path is not found, the root is returned as self, with the file system roots as children.
    *
    * @param path  a path within the repository
    * @param exts  file extensions of selectable files
    * @return the JSON description
    */
  def getFileTree(path: Path, exts: Set[String]): Response = {
    log.info(s"getFileTree($path,$exts)")

    val repository = new DaCapoRepository()
    val json = repository.getFile(path.toString) match {
      case Some(fo) =>
        // buildAncestors lists the nearest parent first, so reversing puts the outermost ancestor
        // first, after the synthetic root entry.
        val ancestors = foRoot :: buildAncestors(fo).map(foString).reverse
        val children = buildChildren(fo, exts).map(foString)
        "{ \"ancestors\": " + ancestors.mkString("[", ",", "]") +
          ", \"self\": " + foString(fo) +
          ", \"children\": " + children.mkString("[", ",", "]") +
          "}"

      case None =>
        // An unknown path falls back to the repository root as self, with one child per file
        // system root.
        val children = repository.getFileSystems().map(_.getRoot)
        "{ \"ancestors\": [], " +
          "\"self\": " + foRoot + ", " +
          "\"children\": " + children.map(foString).mkString("[", ",", "]") + "}"
    }
    JSONResponse(json)
  }

  /**
   * Recurses up the parent chain, nearest parent first, and stops at the first object with no
   * parent.
   */
  private def buildAncestors(fo: FileObject): List[FileObject] = fo.getOptParent match {
    case Some(p) => p :: buildAncestors(p)
    case None => Nil
  }

  private def buildChildren(fo: FileObject, exts: Set[String]): List[FileObject] = {
    // Folders are always kept so the chooser can navigate; files appear only if their extension is
    // in exts, so an empty set lists only folders.
    fo.getChildren.filter(c => c.isFolder || exts.contains(c.getExtension)).toList
  }

  private def foRoot(): String = {
    "{ \"name\": " + quote("") + ", \"path\": " + quote("/") + ", \"type\": " + quote("folder") + "}"
  }

  private def foString(fo: FileObject): String = {
    "{ \"name\": " + quote(fo.getName) + ", \"path\": " + quote(fo.getPathString) + foType(fo) + "}"
  }

  private def foType(fo: FileObject): String = if (fo.isFolder) ", \"type\": \"folder\"" else ""

  /**
   * Backslashes must be escaped before quotes, otherwise the backslash added for each quote would
   * be doubled. For example, a"b becomes "a\"b".
   */
  private def quote(s: String): String = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
}
