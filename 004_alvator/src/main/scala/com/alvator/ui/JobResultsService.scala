/*
 * Serves job results over HTTP, reached either as an AuthenticatedRequest message, whose
 * credentials stay in scope while the request is dispatched, or directly through service. Each
 * route takes the domain from Authentication, refreshes a JobResultsCache for that domain and
 * user, and returns its response as JSON. Admin-only routes answer non-admins with
 * NotFoundResponse.
 */
package com.alvator.ui

import akka.actor._

import com.alvator.api.AmbienceSettings._
import com.alvator.api.VivaceSettings._

import com.alvator.api.ServiceAPI._
import com.alvator.http.server.StepMethodHandler

import com.alvator.arch.LoggingHelper2
import com.alvator.arch.security.Authentication.withCredentials
import com.alvator.http.server.{NotFoundResponse, JSONResponse, Request, Response}

import com.alvator.ask._
import com.alvator.json.JsonFormatter
import com.alvator.api.ShutdownHandler
import com.alvator.api.UserGroupAPI.{GetUserNames, UserNames}

class JobResultsService extends Actor with StepMethodHandler with ShutdownHandler with LoggingHelper2 {
  implicit val exeCxt = context.dispatcher

  override def receive = {
    case AuthenticatedRequest(creds, r) => {
      val actor = sender
      // dispatch runs with the caller's credentials in scope
      withCredentials(creds) {
        sender ! dispatch(r)
      }
    }
    case Shutdown => handleShutdown
  }
  
  override def service(request: Request): Response = dispatch(request)

  get ("/") {
    import com.alvator.arch.security.Authentication
    log.infoElapsedTime("get") {
      val cache = JobResultsCache.forDomain(Authentication.domain).forUser(Authentication.username)
      cache.refresh()
      JSONResponse(JsonFormatter.build(cache.response()))
    }
  }

  get ("/for/:user") {
    import com.alvator.arch.security.Authentication

    if (Authentication.isAdmin) {
      // The key keeps the leading colon, as written in the route pattern.
      val user = params(":user")
      log.infoElapsedTime(s"get for $user") {
        val cache = JobResultsCache.forDomain(Authentication.domain).forUser(user)
        cache.refresh()
        JSONResponse(JsonFormatter.build(cache.response()))
      }
    } else {
      // Non-admins get a not-found reply, not an error naming the missing permission.
      NotFoundResponse
    }
  }

  get ("/all") {
    import com.alvator.arch.security.Authentication

    if (Authentication.isAdmin) {
      log.infoElapsedTime("get all") {
        val usergroup = com.alvator.api.UserGroupSettings.getUserGroupClient(Authentication.domain)
        // Users are listed with an ask bounded by DefaultTimeout, and waitFor waits on it before
        // any cache is touched.
        val users = waitFor(usergroup ? (GetUserNames, DefaultTimeout)).names

        val domainCache = JobResultsCache.forDomain(Authentication.domain)
        // flatMap concatenates the responses, so two users with 2 and 3 entries give 5 in all.
        val all = users.flatMap { user =>
          val cache = domainCache.forUser(user)
          cache.refresh()
          cache.response()
        }

        JSONResponse(JsonFormatter.build(all))
      }
    } else {
      NotFoundResponse
    }
  }

}
