/*
 * Handles PUT requests that store a file's contents. Paths with fewer than two parts are refused
 * with 403 without contacting the dacapo actor. Deeper paths send the request body, the caller's
 * credentials and an optional sha1 query parameter as one PutContentsOk message. The FileMetadata
 * reply becomes a 200 carrying the new version's headers.
 */
package com.alvator.dacapo.rest

import akka.actor.{ActorRef, ActorSystem}
import akka.util.CompactByteString
import com.alvator.api.DaCapoAPI.{ETag, FileMetadata, PutContentsOk}
import com.alvator.api.DaCapoSettings.DefaultTimeout
import com.alvator.arch.{Credentials, LoggingHelper2}
import com.alvator.ask.ReplyActorRef
import com.alvator.http.server.{CodedResponse, ErrorResponse, Request, Response}

import scala.concurrent.{ExecutionContextExecutor, Future}

class PutHandler(val system: ActorSystem,
                 val dacapo: ActorRef,
                 val req: Request,
                 val credentials: Credentials)
  extends RESTHandler with LoggingHelper2 {

  /**
   * Dispatcher that runs the refusal Future and the mapping of the actor's reply.
   */
  implicit val exeCxt: ExecutionContextExecutor = system.dispatcher

  //=================================== Response ===================================//

  // a path with fewer than two parts addresses a filesystem itself
  def response(): Future[Response] =
    if (path.parts.size < 2) handleRoot() else handleChild()

  def handleRoot(): Future[Response] = {
    log.info(s"handleRoot - cannot modify filesystem: $path")
    Future(ErrorResponse(403, Some("Filesystems cannot be altered via this interface")))
  }

  def handleChild(): Future[Response] = {
    // Optional; when absent no ETag is sent, when present it is wrapped as an ETag for the actor.
    val sha1 = req.param("sha1")
    // The whole request body is sent in one message as a CompactByteString.
    val bytes = CompactByteString(req.bodyBytes)
    ReplyActorRef(dacapo) ? PutContentsOk(credentials, path, bytes, sha1.map(ETag)) map {
      (md: FileMetadata) => {
        // The 200 has no body; the stored version is reported only through headers.
        ResponseUtil.addPutVersionHeaders(CodedResponse(200), md.version)
      }
    }
  }
}
