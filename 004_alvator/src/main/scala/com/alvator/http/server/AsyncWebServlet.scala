/*
 * Turns each servlet request into a Request, lets the subclass's dispatch produce a future
 * Response and writes the outcome through the servlet's async context. The companion's helpers are
 * shared with DoServlet. A thrown ExceptionResponse reaches the client with its own code, and any
 * other failure goes out as a logged 500.
 */
package com.alvator.http.server

import java.net.URLDecoder
import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import scala.collection.JavaConverters._
import scala.concurrent.{ExecutionContext, Future}
import scala.util.{Failure, Success, Try}
import scala.util.control.NonFatal

import com.alvator.api.VivaceSettings
import com.alvator.arch.{AsyncMethodHandler, Credentials, NamedLogger, Path, Token, enrichInputStream}
import com.alvator.arch.security.CredentialsUtil

/**
 * A servlet that answers each request with a future Response, completing the servlet's async
 * context when it is done. The token travels as "Authorization: Bearer <domain:value>" or as the
 * parameter "token".
 */
abstract class AsyncWebServlet extends HttpServlet with AsyncMethodHandler {
  implicit def executionContext: ExecutionContext = ExecutionContext.global

  def request: Request

  /**
   * A missing parameter ends as a 400 whose body is "Missing parameter " followed by the name.
   */
  def requiredParam(name: String): String =
    request.param(name).getOrElse(throw new ExceptionResponse(400, Some(s"Missing parameter $name")))

  def getToken(req: Request, default: Option[Token]): Option[Token] =
    AsyncWebServlet.tokenOf(req).orElse(default)

  /** Runs f with the credentials of a live session; other callers get 403. */
  def withCredentials(token: Option[Token], f: Credentials => Future[Response]): Future[Response] = token match {
    // The token's own domain picks the client the session is looked up in. An unknown session gets
    // 403, just like a missing token.
    case Some(t) => CredentialsUtil.lookup(VivaceSettings.getVivaceClient(t.domain), t).flatMap {
      case Some(creds) => f(creds)
      case None => Future.successful(ForbiddenResponse)
    }
    case None => Future.successful(ForbiddenResponse)
  }

  override def service(hreq: HttpServletRequest, hresp: HttpServletResponse): Unit = {
    val async = hreq.startAsync()
    async.setTimeout(0)
    val reply = try {
      val req = AsyncWebServlet.toRequest(hreq, Path(Option(hreq.getServletPath).getOrElse("")),
        Path(Option(hreq.getPathInfo).getOrElse("")))
      // Only building the future is synchronized, not its completion, so dispatch runs one request
      // at a time per servlet. A synchronous throw becomes a failed future and is answered like a
      // late failure.
      synchronized(dispatch(req))
    } catch {
      case NonFatal(ex) => Future.failed(ex)
    }
    reply.onComplete { t =>
      try AsyncWebServlet.write(AsyncWebServlet.toResponse(t), hresp) finally async.complete()
    }
  }
}

object AsyncWebServlet {
  private val log = new NamedLogger(classOf[AsyncWebServlet].getName)

  def tokenOf(req: Request): Option[Token] =
    // The Bearer header wins over the parameter before parsing happens. So a Bearer value that
    // Token rejects gives None even when a valid token parameter is present.
    req.header("Authorization").filter(_.startsWith("Bearer ")).map(_.stripPrefix("Bearer ").trim)
      .orElse(req.param("token")).flatMap(s => Try(Token(s)).toOption)

  /** A request of this servlet; the parameters are the query's and, for a form, the body's. */
  def toRequest(h: HttpServletRequest, servlet: Path, path: Path): Request = {
    val body = h.getInputStream.contents
    val isForm = Option(h.getContentType).exists(_.startsWith("application/x-www-form-urlencoded"))
    val encoding = Option(h.getCharacterEncoding)
    val form = if (isForm) new String(body, encoding.getOrElse("UTF-8")) else ""
    val pairs = (Option(h.getQueryString).toSeq ++ Seq(form)).flatMap(_.split('&')).filter(_.nonEmpty)
    // Each pair splits at its first '=': "x=a=b" gives x -> "a=b", a bare "b" gives b -> "", and
    // "a=1&a=2" gives a -> Seq("1", "2"). Query values come before form values.
    val params = pairs.map { kv =>
      val (k, v) = kv.span(_ != '=')
      URLDecoder.decode(k, "UTF-8") -> URLDecoder.decode(v.drop(1), "UTF-8")
    }.groupBy(_._1).map { case (k, kvs) => k -> kvs.map(_._2) }
    // Repeated headers keep only their first value.
    val headers = h.getHeaderNames.asScala.map(n => n -> h.getHeader(n)).toMap
    new Request(h.getMethod, path, Path(h.getContextPath), servlet, params, headers, body,
      Option(h.getContentType), encoding)
  }

  def toResponse(t: Try[Response]): Response = t match {
    case Success(r) => r
    case Failure(ex: ExceptionResponse) => ex.getResponse
    case Failure(ex) =>
      log.error(s"Request failed: $ex", ex)
      ErrorResponse(500, Option(ex.getMessage))
  }

  def write(r: Response, h: HttpServletResponse): Unit = {
    h.setStatus(r.code)
    r.headers.foreach { case (k, v) => h.setHeader(k, v) }
    r.contentType.foreach(h.setContentType)
    if (r.body.nonEmpty) {
      h.setContentLength(r.body.length)
      h.getOutputStream.write(r.body)
    }
  }
}
