package com.alvator.arch

import scala.concurrent.Future

import com.alvator.http.server.{Request, Response}

/** A handler that answers a request with a future response. */
trait AsyncMethodHandler {
  protected def dispatch(request: Request): Future[Response]
}
