package com.alvator.server

import akka.actor.{Actor, ActorRef}

import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.api.ServiceAPI.{AuthenticatedRequest, RegisterService}
import com.alvator.arch.{LoggingHelper2, Path}
import com.alvator.http.server.NotFoundResponse

/**
 * Sends each request to the service registered under the longest prefix of its path; the service
 * sees the prefix as the request's servlet and the rest as its path.
 */
class DomainRouter extends Actor with LoggingHelper2 {
  private var services = Map[Path, ActorRef]()

  def receive: Receive = {
    case RegisterService(prefix, service) =>
      log.info(s"Service $prefix: ${service.path}")
      services += prefix -> service

    case AuthenticatedRequest(credentials, request) =>
      val parts = request.path().parts
      val matching = services.keys.filter(p => parts.startsWith(p.parts))
      if (matching.isEmpty) sender() ! NotFoundResponse
      else {
        val prefix = matching.maxBy(_.parts.size)
        val rest = Path(parts.drop(prefix.parts.size))
        services(prefix).forward(AuthenticatedRequest(credentials, request.routed(prefix, rest)))
      }

    case Shutdown =>
      log.info(s"Shutting down ${services.size} services")
      services.values.foreach(_ ! Shutdown)
      context.stop(self)
  }
}
