/*
 * Builds the headers sent back after reading, putting or appending a stored version, adding a map
 * built from the version's length, timestamp and id to the given response.
 */
package com.alvator.dacapo.rest

import com.alvator.api.DaCapoAPI.Version
import com.alvator.http.server.HttpDateFormat.RFC1123
import com.alvator.http.server.Response

object ResponseUtil {

  /**
   * The body carries the content, so Content-Length is the version's own length.
   */
  def addGetVersionHeaders(response: Response, version: Version): Response =
    response.withHeaders(Map(
      "Content-Length"       → version.len.toString,
      "Last-Modified"        → RFC1123.print(version.ts),
      "X-Elx.LastModified"   → version.ts.toString,
      "ETag"                 → quote(version.id)
    ))

  /**
   * No body is sent, so Content-Length is "0" and the stored length goes in
   * X-Elx.PutContentLength.
   */
  def addPutVersionHeaders(response: Response, version: Version): Response =
    response.withHeaders(Map(
      "Content-Length"       → "0",
      "Last-Modified"        → RFC1123.print(version.ts),
      "X-Elx.LastModified"   → version.ts.toString,
      "X-Elx.PutContentLength" → version.len.toString,
      "ETag"                 → quote(version.id)
    ))

  def addAppendVersionHeaders(response: Response, version: Version): Response =
    response.withHeaders(Map(
      "Content-Length"       → "0",
      "Last-Modified"        → RFC1123.print(version.ts),
      "X-Elx.LastModified"   → version.ts.toString,
      "X-Elx.PutContentLength" → version.len.toString,
      "ETag"                 → quote(version.id)
    ))

  /**
   * ETag values are quoted strings, so abc becomes "abc".
   */
  def quote(s: String) = "\"" + s + "\""
}
