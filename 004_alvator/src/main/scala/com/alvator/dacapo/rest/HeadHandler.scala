/*
 * Answers HEAD requests by returning headers without a body. An empty path gets a plain OK. Any
 * other path asks the dacapo actor for that path's metadata with the caller's credentials. A file
 * yields 304 or 200 with its Content-Type and version headers, and other metadata yields a plain
 * OK.
 */
package com.alvator.dacapo.rest

import akka.actor.{ActorRef, ActorSystem}
import com.alvator.api.DaCapoAPI.{FileMetadata, GetMetadata, Metadata}
import com.alvator.api.DaCapoSettings.DefaultTimeout
import com.alvator.arch.{Credentials, LoggingHelper2, MimeInfo}
import com.alvator.ask.ReplyActorRef
import com.alvator.http.server.{CodedResponse, HtmlHelper, OkResponse, Request, Response}

import scala.concurrent.{ExecutionContextExecutor, Future}

class HeadHandler(val system: ActorSystem,
                  val dacapo: ActorRef,
                  val req: Request,
                  val credentials: Credentials)
  extends RESTHandler with LoggingHelper2 {

  /**
   * Dispatcher that runs the root Future and the mapping of the actor's reply.
   */
  implicit val exeCxt: ExecutionContextExecutor = system.dispatcher

  //=================================== Response ===================================//

  def response(): Future[Response] = if (path.isEmpty) handleRoot() else handleChild()

  def handleRoot(): Future[Response] = Future(OkResponse())

  def handleChild(): Future[Response] = {
    log.debug("handleChild")
    // The reply is mapped on exeCxt, so a failed ask surfaces as a failed Future rather than a
    // response.
    ReplyActorRef(dacapo) ? GetMetadata(credentials, path) map handleMetadata
  }

  def handleMetadata(md: Metadata): Response = md match {

    case f: FileMetadata  =>
      // "report.pdf" looks up "pdf"; a path without an extension, or one mimeInfo doesn't know,
      // falls back to the default type.
      val mimeType = req.path.extension flatMap { ext =>
        mimeInfo.mimeType(ext)
      } getOrElse MimeInfo.DefaultMimeType

      // 304 when the client's If-None-Match still matches the stored version
      val response = req.header("If-None-Match") flatMap
        (test => HtmlHelper.testIfNoneMatch(test, f.version.id)) match {
        case Some(_) =>
          CodedResponse(304)
        case None =>
          CodedResponse(200)
      }
      // Content-Type and version headers go on both the 304 and the 200, so a conditional HEAD
      // still reports the current version.
      ResponseUtil.addGetVersionHeaders(response.withHeader("Content-Type", mimeType.value), f.version)

    // Folders, links and any other metadata only confirm that the path exists.
    case _ => OkResponse()
  }
}
