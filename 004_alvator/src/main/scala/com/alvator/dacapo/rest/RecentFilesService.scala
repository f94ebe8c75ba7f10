/*
 * Actor serving recent-files routes for the caller's domain. GET asks the DaCapo client for the
 * list and returns it as JSON; POST and DELETE send add or clear messages without waiting and
 * reply OK at once.
 */
package com.alvator.dacapo.rest

import akka.actor.Actor
import com.alvator.api.RecentFilesAPI.{AddRecentFile, ClearRecentFiles, GetRecentFiles, RecentList}
import com.alvator.api.{DaCapoSettings, ShutdownHandler, VivaceSettings}
import com.alvator.arch.{AsyncService, LoggingHelper2, Path}
import com.alvator.ask.ReplyActorRef
import com.alvator.arch.security.Authentication
import com.alvator.http.server.{AsyncStepMethodHandler, BadRequestResponse, ExceptionResponse, JSONResponse, OkResponse}
import com.alvator.json.JsonFormatter

import scala.concurrent.{ExecutionContextExecutor, Future}

class RecentFilesService extends Actor with AsyncService with AsyncStepMethodHandler
  with ShutdownHandler with LoggingHelper2 {

  /**
   * Runs the map and Future bodies on the actor's dispatcher.
   */
  implicit val exeCxt: ExecutionContextExecutor = context.dispatcher

  get("/") {
    // A timeout or failed ask leaves the response future failed.
    dacapo.?[RecentList](GetRecentFiles(Authentication.credentials), VivaceSettings.DefaultTimeout).
      map(reply => JSONResponse(JsonFormatter.build(reply.files)))
  }

  post("/") {
    // halt throws, so anonymous callers never send an add message.
    if (isAnon) halt(405)
    request.param("file") match {
      case Some(file) =>
        log.info("add recent file: " + file)
        dacapo ! AddRecentFile(Authentication.credentials, Path(file))
        Future(OkResponse)
      case None =>
        log.warn("post recent files with no file parameter")
        Future(BadRequestResponse)
    }
  }

  delete("/") {
    dacapo ! ClearRecentFiles(Authentication.credentials)
    Future(OkResponse)
  }

  /**
   * Looked up on every use from the current authenticated domain.
   */
  def dacapo = DaCapoSettings.getDaCapoClient(Authentication.domain)

  def isAnon: Boolean = Authentication.isAnon

  def halt(code: Int): Nothing = throw new ExceptionResponse(code)
}
