package com.alvator.http.server

import java.io.{ByteArrayInputStream, InputStream}
import java.nio.charset.Charset

import scala.xml.{Elem, XML}

import com.alvator.arch.Path

/**
 * An HTTP request as the services see it: `webapp` is the context path, `servlet` the prefix the
 * request was routed by and `path` the rest. Query and form parameters are in `params`; the body
 * is held whole.
 */
class Request(val method: String,
              _path: Path,
              _webapp: Path = Path(Nil),
              _servlet: Path = Path(Nil),
              val params: Map[String, Seq[String]] = Map(),
              headers: Map[String, String] = Map(),
              body: Array[Byte] = Array(),
              val bodyType: Option[String] = None,
              val characterEncoding: Option[String] = None) {

  private val lowerHeaders = headers.map { case (k, v) => k.toLowerCase -> v }

  def path(): Path = _path
  def webapp(): Path = _webapp
  def servlet(): Path = _servlet

  def param(name: String): Option[String] = params.get(name).flatMap(_.headOption)
  def header(name: String): Option[String] = lowerHeaders.get(name.toLowerCase)

  def bodyBytes: Array[Byte] = body
  def bodyLength: Int = body.length
  def bodyStream: InputStream = new ByteArrayInputStream(body)
  def bodyText: String = new String(body, Charset.forName(characterEncoding.getOrElse("UTF-8")))
  def bodyXML: Elem = XML.loadString(bodyText)

  /** The same request as routed under servlet, with path the rest. */
  def routed(servlet: Path, path: Path): Request =
    new Request(method, path, _webapp, servlet, params, headers, body, bodyType, characterEncoding)

  override def toString: String = s"$method ${_servlet}${_path}"
}
