/*
 * Actor serving two HTTP GET routes, both gated by the elixir.web.sleep-service config flag: one
 * blocks the handling thread for a requested number of seconds, the other submits that many
 * five-minute sleeping tasks to the actor system's dispatcher. Authenticated requests arrive as
 * messages, run through the registered routes under their credentials, and the response goes back
 * to the sender, while direct service calls use the same dispatch.
 */
package com.alvator.ui

import akka.actor.Actor
import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.api.ShutdownHandler
import com.alvator.arch.richWrapper
import com.alvator.arch.LoggingHelper2
import com.alvator.arch.security.Authentication
import com.alvator.http.server.HttpHelper._
import com.alvator.http.server.{OkResponse, Request, Response, StepMethodHandler, TextResponse}

class SleepService extends Actor with ShutdownHandler with StepMethodHandler with LoggingHelper2 {

  val sleepEnabled = context.system.settings.config.getBoolean("elixir.web.sleep-service")

  get("/:durationSecs", {
    if (sleepEnabled) {
      // When toOptInt yields no value, duration falls back to 0, so the sleep returns at once.
      val duration = richWrapper(params(":durationSecs")).toOptInt getOrElse 0
      log.info("sleep: " + duration + " secs started")
      // Blocks the actor's own thread, so this actor handles no other message until the sleep
      // ends.
      Thread.sleep(duration * 1000)
      log.info("sleep: " + duration + " secs finished")
      nocache(TextResponse("slept: " + duration + " secs"))
    } else {
      nocache(TextResponse("sleep disabled"))
    }
  })

  get("/kill/:count", {
    if (sleepEnabled) {
      log.info("***KILL CALLED***")
      implicit val exeCxt = context.system.dispatcher
      // occupies dispatcher threads with five-minute sleeps
      for (i <- 0 until params(":count").toInt) {
        exeCxt.execute {
          new Runnable() {
            def run() {
              Thread.sleep(300000)
            }
          }
        }
      }
      // Replies at once while the submitted sleeps keep running on the dispatcher.
      OkResponse()
    } else {
      nocache(TextResponse("sleep disabled"))
    }
  })

  override def receive: Receive = {

    case AuthenticatedRequest(credentials, request) => Authentication.withCredentials(credentials) {
      sender ! dispatch(request)
    }

    case Shutdown => handleShutdown()

  }

  override def service(request: Request): Response = dispatch(request)

}
