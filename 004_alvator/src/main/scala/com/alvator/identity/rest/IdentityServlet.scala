/*
 * Exposes identity operations over HTTP: login, logout and a session-cleanup tool, each turning
 * request parameters into a message for the identity actor. Login and cleanup ask the actor and
 * map its reply into a text response, while logout sends without waiting and answers at once. The
 * actor reference is fetched once, when the servlet is constructed, and shared by every route.
 */
package com.alvator.identity.rest

import akka.actor.ActorRef

import com.alvator.api.IdentityAPI._
import com.alvator.api.IdentitySettings
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.arch.{Domain, Token, NamedLogger, LoggingHelper2}
import com.alvator.ask._
import com.alvator.http.server._

import scala.concurrent.Future
import scala.util.control.Exception.catching

class IdentityServlet
    extends AsyncWebServlet with AsyncStepMethodHandler with LoggingHelper2
{
    val ActivityLog = new NamedLogger("log.Activity")

    log.info("Running")

    val identity: ActorRef = IdentitySettings.getIdentityRoot

    get("/", {
        Future{TextResponse("Elixir IdentityServlet")}
    })

    post("/login", {
        val domain = Domain(requiredParam("domain"))
        val username = requiredParam("username")
        val password = requiredParam("password")
        log.debug(s"domain: $domain username: $username")
        // The ask yields a future, so the handler returns without blocking; the reply's token
        // becomes the response body.
        for (creds <- identity ? Login(domain, username, password)) yield {
            log.info(s"Logged in domain: $domain username: $username")
            TextResponse(creds.token.toString)
        }
    })

    post("/logout", {
        val token = Token(requiredParam("token"))
        log.debug("Logout requested")

        // Logout is fire-and-forget, so the OK response is sent whether or not the logout
        // succeeded.
        identity ! Logout(token)
        Future{OkResponse()}
    })

    post("/tool/clean-session", {
        val secsString = requiredParam("time-secs")

        // A non-integer value such as "10s" becomes None and a bad-request response rather than an
        // exception.
        catching(classOf[NumberFormatException]).opt(secsString.toInt) match {
            case Some(secs) =>
                log.info(s"Clean sessions time-secs: $secs")
                val token = getToken(request, None)
                withCredentials(token, { creds =>
                    for(c <- identity ? CleanSessions(creds, secs)) yield {
                        // The body is the reply's value as text.
                        TextResponse(c.value.toString)
                    }
                })

            case None =>
                log.warn("can't parse time-secs as an integer")
                Future{BadRequestResponse()}
        }
    })
}
