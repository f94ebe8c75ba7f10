/*
 * Maps HTTP GET, PUT and DELETE on any path to user-config messages sent to the user/group client
 * of the current authentication domain, using the caller's credentials and the request path as the
 * key. GET waits for the client's reply and turns it into a response; PUT and DELETE send their
 * message without awaiting any reply.
 */
package com.alvator.ui

import scala.concurrent.Future

import akka.actor.Actor
import akka.util.CompactByteString

import com.alvator.arch.{AsyncService, LoggingHelper2}
import com.alvator.arch.security.Authentication
import com.alvator.api.{ShutdownHandler, UserGroupSettings}
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.ask._
import com.alvator.http.server.{AsyncStepMethodHandler, ErrorResponse, JSONResponse, OkResponse}

class UserConfigService extends Actor with AsyncService with AsyncStepMethodHandler with ShutdownHandler  with LoggingHelper2 {

  /**
   * The actor's dispatcher runs both the mapping of the GET reply and the immediate OK futures.
   */
  implicit val exeCxt = context.dispatcher

  import com.alvator.api.UserGroupAPI._

  // User/group client actor for the current authentication domain
  def ugd = UserGroupSettings.getUserGroupClient(Authentication.domain)

  get("/*") {
    log.info(s"GET: ${request.path}")
    ugd ? GetUserConfig(Authentication.credentials, request.path) map { reply =>
      // A reply with no contents means nothing is stored at that path, so the caller gets 404.
      reply.contents match {
        case Some(data) => JSONResponse(data.utf8String)
        case None => ErrorResponse(404)
      }
    }
  }

  put("/*") {
    log.info(s"PUT: ${request.path}")
    val bytes = CompactByteString(request.bodyBytes)
    // Sent with tell, so OK is returned before and regardless of whether the client applies the
    // change.
    ugd ! SetUserConfig(Authentication.credentials, request.path, bytes)
    Future(OkResponse)
  }

  delete("/*") {
    log.info(s"DELETE: ${request.path}")
    ugd ! DeleteUserConfig(Authentication.credentials, request.path)
    Future(OkResponse)
  }
}
