package com.alvator.arch

import scala.util.{Failure, Success}
import scala.util.control.NonFatal

import akka.actor.Actor

import com.alvator.api.AmbienceSettings
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.api.ShutdownHandler
import com.alvator.arch.security.Authentication
import com.alvator.http.server.StepMethodHandler

/**
 * The receive of an asynchronous service: each request is dispatched under its credentials and
 * the response goes back to the sender when its future completes.
 */
trait AsyncService { this: Actor with AsyncMethodHandler with ShutdownHandler =>

  def receive: Receive = {
    case AuthenticatedRequest(credentials, request) =>
      val replyTo = sender()
      val reply = try Authentication.withCredentials(credentials)(dispatch(request))
        catch { case NonFatal(ex) => scala.concurrent.Future.failed(ex) }
      reply.onComplete {
        case Success(response) => replyTo ! response
        case Failure(ex) => replyTo ! StepMethodHandler.failed(ex)
      }(context.dispatcher)

    case AmbienceSettings.Shutdown => handleShutdown()
  }
}
