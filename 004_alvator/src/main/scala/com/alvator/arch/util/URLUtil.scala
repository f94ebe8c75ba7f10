package com.alvator.arch.util

import java.net.URLEncoder

object URLUtil {
  /** Each part of a /-separated path URL-encoded (space as %20), the slashes kept. */
  def encodePath(path: String): String =
    path.split("/", -1).map(URLEncoder.encode(_, "UTF-8").replace("+", "%20")).mkString("/")
}
