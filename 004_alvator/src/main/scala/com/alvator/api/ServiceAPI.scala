package com.alvator.api

import akka.actor.ActorRef

import com.alvator.arch.{Credentials, Path}

/** What the web side sends the services. */
object ServiceAPI {
  type Request = com.alvator.http.server.Request
  type Response = com.alvator.http.server.Response

  /** A request with the caller's credentials; the service replies with a Response. */
  case class AuthenticatedRequest(credentials: Credentials, request: Request)

  /** Asks the domain router to send requests under prefix to service. */
  case class RegisterService(prefix: Path, service: ActorRef)

  /** The static files route, whose cache can be cleared. */
  trait IStaticRoute {
    def clearCache(): Unit
  }

  /** A response header asking the web side to allow the response cross-origin. */
  val CrossOriginRequestMarker = "X-Elx.CrossOriginRequest"
}
