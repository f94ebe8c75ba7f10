/*
 * Receives authenticated REST requests, passes each to a handler chosen by its HTTP method, and
 * sends the handler's eventual response back to the requester. A request that fails in any way is
 * logged and turned into an error reply, so the requester still gets an answer. The shutdown
 * message goes to the shared shutdown handling.
 */
package com.alvator.dacapo.rest

import scala.concurrent.Future
import scala.util.{Failure, Success}

import akka.actor.Actor

import com.alvator.api.{AmbienceSettings, DaCapoSettings, ShutdownHandler, ServiceAPI}
  import ServiceAPI.{AuthenticatedRequest, Request, Response}
import com.alvator.arch.{Credentials, LoggingHelper2}
import com.alvator.http.server._

class DaCapoService extends Actor
                    with ShutdownHandler
                    with LoggingHelper2 {

  val system = context.system
  implicit val exeCxt = context.dispatcher

  def receive = {
    case AuthenticatedRequest(credentials, request) =>
      // The sender is saved now because the callback runs after this message is done, when sender
      // may name another actor. The try turns an exception thrown while building the handler into
      // a failed future, so it also gets an error reply.
      val replyTo = sender
      (try dispatch(credentials, request) catch { case ex: Exception => Future.failed(ex) }) onComplete {
        case Success(reply) =>
          replyTo ! reply

        case Failure(ex) =>
          log.error(s"${request.method} ${request.path} $ex", ex)
          ex match {
          case ex: ExceptionResponse =>
            replyTo ! ex.getResponse

          // Any other exception, such as a timeout, becomes a 400 that carries its message.
          case _ =>
            replyTo ! ErrorResponse(400, Some(ex.getMessage))
        }
      }

    case AmbienceSettings.Shutdown =>
      handleShutdown()
  }

  def dispatch(credentials: Credentials, request: Request): Future[Response] = {
    // The client is looked up per request from the token's domain.
    val dc = DaCapoSettings.getDaCapoClient(credentials.token.domain)
    request.method match {
      case "HEAD" =>
        (new HeadHandler(system, dc, request, credentials)).response

      case "GET" =>
        (new GetHandler(system, dc, request, credentials)).response

      case "PUT" =>
        (new PutHandler(system, dc, request, credentials)).response

      case "POST" =>
        (new PostHandler(system, dc, request, credentials)).response

      case "DELETE" =>
        (new DeleteHandler(system, dc, request, credentials)).response

      // Other methods are refused without contacting the client.
      case _ =>
        Future(MethodNotAllowedResponse())
    }
  }
}
