/*
 * Maps requests to actions. Routes are compiled to regexes in the order they are added, route
 * scans them and records the matched request and parameters in fields, and the handler traits turn
 * an action's result into a Response or a Future of one. Because the current request and
 * parameters live in mutable fields shared by all routes, a handler instance must serve one
 * dispatch at a time, as AsyncWebServlet's synchronized call arranges.
 */
package com.alvator.http.server

import java.util.concurrent.ExecutionException
import java.util.regex.Pattern

import scala.collection.mutable.ListBuffer
import scala.concurrent.Future
import scala.util.control.NonFatal

import com.alvator.arch.{AsyncMethodHandler, NamedLogger}

/**
 * Routes such as "/a/:name/{*}" by method; the first route whose method, path and condition match wins.
 * `:name` takes one segment and `*` the rest (":splat"); they sit in `params` beside the first
 * value of each query parameter. A path no route matches gets 404, one matched by routes of other
 * methods only 405.
 */
trait Routes {
  private case class Route(method: String, regex: Pattern, names: List[String], cond: () => Boolean,
    action: () => Any)

  private var routes = Vector[Route]()
  private var _request: Request = _
  private var _params: Map[String, String] = Map()

  def request: Request = _request
  def params: Map[String, String] = _params

  protected def addRoute(method: String, path: String, cond: () => Boolean, action: () => Any): Unit = {
    val names = ListBuffer[String]()
    val segs = path.split('/').filter(_.nonEmpty)
    val re = new StringBuilder("^")
    for ((s, i) <- segs.zipWithIndex) {
      if (s == "*") {
        names += ":splat"
        // Only a last "*" is optional and greedy. An inner one must match at least a slash and
        // takes as little as it can.
        re ++= (if (i == segs.length - 1) "(?:/(.*))?" else "/(.*?)")
      }
      else if (s.startsWith(":")) {
        names += s
        re ++= "/([^/]+)"
      }
      else re ++= "/" + Pattern.quote(s)
    }
    // The optional trailing slash lets "/a/x/" match like "/a/x". A route of "" matches only "/"
    // or the empty path.
    routes :+= Route(method, Pattern.compile(re.append("/?$").toString), names.toList, cond, action)
  }

  /** The action of the first matching route, or the 404/405 answer. */
  protected def route(request: Request): Either[Response, () => Any] = {
    val query = request.params.collect { case (k, v) if v.nonEmpty => k -> v.head }
    val path = request.path().toString
    var pathMatched = false
    for (r <- routes) {
      val m = r.regex.matcher(path)
      if (m.matches()) {
        pathMatched = true
        if (r.method == request.method) {
          _request = request
          // Path values override query parameters of the same name. The fields are set before cond
          // runs, so conditions can read them. When cond fails the scan goes on, and the fields
          // keep the values of the last route tried.
          _params = query ++ r.names.zipWithIndex.map {
            case (n, i) => n -> Option(m.group(i + 1)).getOrElse("")
          }
          if (r.cond()) return Right(r.action)
        }
      }
    }
    // A path matched only by routes whose conditions were false also answers 405, because any path
    // match counts.
    Left(if (pathMatched) MethodNotAllowedResponse else NotFoundResponse)
  }
}

/** Routes whose actions give a Response, or a function giving one. */
trait StepMethodHandler extends Routes {
  def service(request: Request): Response

  def get(path: String)(action: => Any): Unit = addRoute("GET", path, () => true, () => action)
  /**
   * The DummyImplicit gives this overload a different erased signature from the curried one, so
   * both forms can be declared.
   */
  def get(path: String, action: => Any)(implicit d: DummyImplicit): Unit = get(path)(action)
  def get(path: String, cond: => Boolean)(action: => Any): Unit = addRoute("GET", path, () => cond, () => action)
  def post(path: String)(action: => Any): Unit = addRoute("POST", path, () => true, () => action)
  def post(path: String, action: => Any)(implicit d: DummyImplicit): Unit = post(path)(action)
  def post(path: String, cond: => Boolean)(action: => Any): Unit =
    addRoute("POST", path, () => cond, () => action)
  def put(path: String)(action: => Any): Unit = addRoute("PUT", path, () => true, () => action)
  def put(path: String, action: => Any)(implicit d: DummyImplicit): Unit = put(path)(action)
  def delete(path: String)(action: => Any): Unit = addRoute("DELETE", path, () => true, () => action)
  def delete(path: String, action: => Any)(implicit d: DummyImplicit): Unit = delete(path)(action)

  def dispatch(request: Request): Response = try {
    route(request) match {
      case Left(r) => r
      // toResponse runs the action and keeps calling any function it returns until a Response
      // appears. Anything else throws and is answered with 500.
      case Right(action) => StepMethodHandler.toResponse(action())
    }
  } catch {
    case NonFatal(ex) => StepMethodHandler.failed(ex)
  }
}

object StepMethodHandler {
  private val log = new NamedLogger(classOf[StepMethodHandler].getName)

  /** The answer to a handler's exception: the code an ExceptionResponse carries, else 500 (logged). */
  def failed(ex: Throwable): Response = ex match {
    case ex: ExceptionResponse => ex.getResponse
    // Unwraps ExecutionException so that an ExceptionResponse thrown inside a blocking wait still
    // gives its own code.
    case ex: ExecutionException if ex.getCause != null => failed(ex.getCause)
    case _ =>
      log.error(s"Request failed: $ex", ex)
      ErrorResponse(500, Option(ex.getMessage))
  }

  def toResponse(a: Any): Response = a match {
    case r: Response => r
    case f: Function0[_] => toResponse(f())
    case other => throw new IllegalStateException(s"Not a response: $other")
  }
}

/** Routes whose actions give a Future of a Response (or a Response, or a function giving either). */
trait AsyncStepMethodHandler extends Routes with AsyncMethodHandler {
  def get(path: String)(action: => Any): Unit = addRoute("GET", path, () => true, () => action)
  def get(path: String, action: => Any)(implicit d: DummyImplicit): Unit = get(path)(action)
  def get(path: String, cond: () => Boolean)(action: => Any): Unit = addRoute("GET", path, cond, () => action)
  def post(path: String)(action: => Any): Unit = addRoute("POST", path, () => true, () => action)
  def post(path: String, action: => Any)(implicit d: DummyImplicit): Unit = post(path)(action)
  def post(path: String, cond: () => Boolean)(action: => Any): Unit = addRoute("POST", path, cond, () => action)
  def put(path: String)(action: => Any): Unit = addRoute("PUT", path, () => true, () => action)
  def put(path: String, action: => Any)(implicit d: DummyImplicit): Unit = put(path)(action)
  def delete(path: String)(action: => Any): Unit = addRoute("DELETE", path, () => true, () => action)
  def delete(path: String, action: => Any)(implicit d: DummyImplicit): Unit = delete(path)(action)

  protected def dispatch(request: Request): Future[Response] = try {
    route(request) match {
      case Left(r) => Future.successful(r)
      case Right(action) => AsyncStepMethodHandler.toFuture(action())
    }
  } catch {
    // A synchronous throw becomes a successful future of the error response. A failed future
    // returned by the action is passed on unchanged.
    case NonFatal(ex) => Future.successful(StepMethodHandler.failed(ex))
  }
}

object AsyncStepMethodHandler {
  def toFuture(a: Any): Future[Response] = a match {
    case f: Future[_] => f.asInstanceOf[Future[Response]]
    case f: Function0[_] => toFuture(f())
    case other => Future.successful(StepMethodHandler.toResponse(other))
  }
}

/** Handlers with one method per HTTP method; those not overridden answer 405. */
trait AsyncTraditionalMethodHandler extends AsyncMethodHandler {
  def get(request: Request): Future[Response] = Future.successful(MethodNotAllowedResponse)
  def post(request: Request): Future[Response] = Future.successful(MethodNotAllowedResponse)

  /**
   * Only GET and POST reach the overridable methods; every other method answers 405.
   */
  protected def dispatch(request: Request): Future[Response] = request.method match {
    case "GET" => get(request)
    case "POST" => post(request)
    case _ => Future.successful(MethodNotAllowedResponse)
  }
}
