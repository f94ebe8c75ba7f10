package com.alvator.http.server

import java.util.Locale

import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}

/** Helpers on requests and responses. */
object HttpHelper {
  def nocache(r: Response): Response =
    r.withHeaders(Map("Cache-Control" -> "no-cache, no-store, must-revalidate", "Pragma" -> "no-cache",
      "Expires" -> "0"))

  def isAcceptJson(request: Request): Boolean = request.header("Accept").exists(_.contains("application/json"))

  def isXmlRequest(request: Request): Boolean = request.bodyType.exists(_.contains("xml"))
}

trait HtmlHelper {
  /** What an HTML page starts with. */
  val header = "<!DOCTYPE html>\n"

  def nocache(r: Response): Response = HttpHelper.nocache(r)

  /** The entity tag when an If-None-Match header value names it (or is "*"). */
  def testIfNoneMatch(header: String, etag: String): Option[String] = {
    val tags = header.split(',').map(_.trim.stripPrefix("W/").stripPrefix("\"").stripSuffix("\""))
    if (tags.contains("*") || tags.contains(etag)) Some(etag) else None
  }
}

object HtmlHelper extends HtmlHelper

object HttpDateFormat {
  val RFC1123: DateTimeFormatter =
    DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withZoneUTC().withLocale(Locale.US)
}
