/*
 * Deletes either a whole filesystem or an entry inside one by asking the dacapo actor with
 * DeleteOk. LogMessage.None in the reply means success and gives OkResponse. Any other reply
 * becomes a 400 with its message. Each handled response is logged with its path.
 */
package com.alvator.dacapo.rest

import scala.concurrent.Future

import akka.actor.{ActorRef, ActorSystem}
import akka.util.Timeout

import com.alvator.api.{DaCapoAPI, DaCapoSettings, ServiceAPI}
  import ServiceAPI.{Request, Response}
import com.alvator.arch.{Credentials, LogMessage, LoggingHelper2}
import com.alvator.ask._
import com.alvator.http.server.{ErrorResponse, ForbiddenResponse, OkResponse}

class DeleteHandler(val system: ActorSystem, val dacapo: ActorRef, val req: Request, val credentials: Credentials) extends RESTHandler with LoggingHelper2 {

  implicit val exeCxt = system.dispatcher

  def response(): Future[Response] = {
    // a path with fewer than two parts names a whole filesystem
    val ret = if (path.parts.size < 2) handleRoot() else handleChild()

    ret map { r =>
      log.info(s"${path.toString} : ${r}")
      r
    }
  }

  def handleRoot(): Future[Response] = {
    // Only admins may remove a whole filesystem, and others get 403 without the actor being asked.
    if (credentials.isAdmin) {
      log.debug(s"Deleting filesystem $path")
      // With an empty path this throws at once rather than failing the future, and the caller's
      // try turns that into a 400.
      require(!path.parts.isEmpty)

      implicit val timeout: Timeout = DaCapoSettings.DefaultTimeout
      val ret: Future[LogMessage] = dacapo ? DaCapoAPI.DeleteOk(credentials, path)

      ret map { reply =>
        if (reply == LogMessage.None) OkResponse()
        else ErrorResponse(400, Some(reply.msg))
      }
    }
    else {
      log.warn(s"Non-admin attempt to delete filesystem $path")
      Future(ForbiddenResponse())
    }
  }

  def handleChild(): Future[Response] = {
    // This is true only when mode is exactly "permanent", and false when mode is missing or has
    // any other value.
    val permanent = Some("permanent") == req.param("mode")

    implicit val timeout: Timeout = DaCapoSettings.DefaultTimeout
    val ret: Future[LogMessage] = dacapo ? DaCapoAPI.DeleteOk(credentials, path, permanent)

    ret map { reply =>
      if (reply == LogMessage.None) OkResponse()
      else ErrorResponse(400, Some(reply.msg))
    }
  }
}
