/*
 * Splits names at the last dot and reads a repository file as UTF-8 text; "a.tar.gz" gives
 * extension "gz" and base name "a.tar".
 */
package com.alvator.v2.repository

import java.nio.charset.StandardCharsets.UTF_8

/** Names and whole-text reads of repository files. */
object FileUtil {
  def getString(fo: FileObject): String = new String(com.alvator.repository.FileUtil.getBytes(fo), UTF_8)

  def getExtension(name: String): String = name.lastIndexOf('.') match {
    case -1 => ""
    case i => name.substring(i + 1)
  }

  def getNameWithoutExtension(name: String): String = name.lastIndexOf('.') match {
    case -1 => name
    case i => name.substring(0, i)
  }
}
