package com.alvator.arch

import scala.util.{Failure, Success}

import akka.actor.Actor

import com.alvator.api.AmbienceSettings
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.api.ShutdownHandler
import com.alvator.arch.security.Authentication
import com.alvator.http.server.{ErrorResponse, ExceptionResponse}

/**
 * The receive of an asynchronous service: each request is dispatched under its credentials and
 * the response goes back to the sender when its future completes.
 */
trait AsyncService { this: Actor with AsyncMethodHandler with ShutdownHandler =>

  def receive: Receive = {
    case AuthenticatedRequest(credentials, request) =>
      val replyTo = sender()
      val reply = try Authentication.withCredentials(credentials)(dispatch(request))
        catch { case ex: Exception => scala.concurrent.Future.failed(ex) }
      reply.onComplete {
        case Success(response) => replyTo ! response
        case Failure(ex: ExceptionResponse) => replyTo ! ex.getResponse
        case Failure(ex) => replyTo ! ErrorResponse(500, Option(ex.getMessage))
      }(context.dispatcher)

    case AmbienceSettings.Shutdown => handleShutdown()
  }
}
