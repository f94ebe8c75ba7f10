/*
 * Builds immutable HTTP responses: each factory object fixes a status, content type and body
 * encoding. Handlers either return these values or throw ExceptionResponse, whose getResponse
 * gives the error response the servlet then writes.
 */
package com.alvator.http.server

import java.nio.charset.StandardCharsets.UTF_8

import scala.xml.Node

import akka.util.ByteString

import com.alvator.arch.Path
import com.alvator.arch.job.IJobLog

/** An HTTP response: status, content type, headers and the whole body. */
class Response(val code: Int, val contentType: Option[String] = None, val body: Array[Byte] = Array(),
               val headers: Map[String, String] = Map()) {
  def withHeader(name: String, value: String): Response = withHeaders(Map(name -> value))
  /**
   * Returns a new response. For a name already present the new value wins, and names are compared
   * case-sensitively.
   */
  def withHeaders(more: Map[String, String]): Response = new Response(code, contentType, body, headers ++ more)
  def bodyText: String = new String(body, UTF_8)
  override def toString: String = s"Response($code)"
}

/** A body-less response of one status; the kind itself and kind() are the same response. */
class CodeResponse(code: Int) extends Response(code) {
  /**
   * Lets callers write both NotFoundResponse and NotFoundResponse(). Either way it is the one
   * shared, body-less instance.
   */
  def apply(): Response = this
}

object OkResponse extends CodeResponse(200)
object BadRequestResponse extends CodeResponse(400)
object ForbiddenResponse extends CodeResponse(403)
object NotFoundResponse extends CodeResponse(404)
object MethodNotAllowedResponse extends CodeResponse(405)

object CodedResponse {
  def apply(code: Int): Response = new Response(code)
}

object ErrorResponse {
  def apply(code: Int): Response = apply(code, None)
  def apply(code: Int, msg: String): Response = apply(code, Some(msg))
  def apply(code: Int, msg: Option[String]): Response =
    // The content type is set only when there is a message, so ErrorResponse(404) has neither a
    // type nor a body.
    new Response(code, msg.map(_ => "text/plain; charset=UTF-8"), msg.map(_.getBytes(UTF_8)).getOrElse(Array()))
}

object TextResponse {
  def apply(s: String, code: Int = 200): Response = StringResponse("text/plain", s, code)
}

object StringResponse {
  def apply(mime: String, s: String, code: Int = 200): Response =
    // Always appends charset=UTF-8 to the given mime, matching the UTF-8 bytes of the body.
    new Response(code, Some(s"$mime; charset=UTF-8"), s.getBytes(UTF_8))
}

object JSONResponse {
  def apply(json: String): Response = StringResponse("application/json", json)
}

object XMLResponse {
  def apply(xml: Node): Response = StringResponse("text/xml", xml.toString)
}

object HTMLResponse {
  /**
   * The doctype from HtmlHelper.header goes in front of the serialized node.
   */
  def apply(html: Node): Response = StringResponse("text/html", HtmlHelper.header + html.toString)
}

object DataResponse {
  def apply(code: Int, mime: String, data: ByteString): Response = new Response(code, Some(mime), data.toArray)
}

object ByteArrayResponse {
  def apply(mime: String, bytes: Array[Byte]): Response = new Response(200, Some(mime), bytes)
}

object RedirectResponse {
  def apply(url: String): Response = new Response(302, headers = Map("Location" -> url))
}

object CreatedResponse {
  def apply(location: String): Response = new Response(201, headers = Map("Location" -> location))
}

/** A job's answer: the response with the job log's path, status and counts as headers. */
object JobLogResponse {
  /**
   * Adds the headers onto the given response, keeping its status and body. Counts and elapsed time
   * are written with toString.
   */
  def buildHeaders(logPath: Path, response: Response, jobLog: IJobLog): Response = response.withHeaders(Map(
    "X-Elx.JobLog" -> logPath.toString,
    "X-Elx.Status" -> jobLog.statusCode().name,
    "X-Elx.RecordCount" -> jobLog.recordCount().toString,
    "X-Elx.PageCount" -> jobLog.pageCount().toString,
    "X-Elx.ElapsedTime" -> jobLog.elapsedTime().toString))
}

/** Thrown by a handler to answer with an error response. */
class ExceptionResponse(code: Int, msg: Option[String] = None)
  extends Exception(s"$code${msg.map(" " + _).getOrElse("")}") {
  /**
   * The exception message is the code plus the optional text, e.g. "400 Missing parameter x" or
   * just "404". The response built here carries only the text.
   */
  def getResponse: Response = ErrorResponse(code, msg)
}
