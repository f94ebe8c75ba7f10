/*
 * Serves GET requests for the file store behind the dacapo actor. response asks for the path's
 * metadata, sends a file to file and anything else to children. Both ask the actor again and build
 * the reply inside a future.
 */
package com.alvator.dacapo.rest

import scala.concurrent.{ExecutionContextExecutor, Future}

import akka.actor.{ActorRef, ActorSystem}
import org.json4s.JArray
import org.json4s.native.JsonMethods.{compact, render}

import com.alvator.api.DaCapoAPI.{FileMetadata, GetChildren, GetContents, GetMetadata}
import com.alvator.api.DaCapoSettings.DefaultTimeout
import com.alvator.arch.{Credentials, LoggingHelper2, MimeInfo}
import com.alvator.ask.ReplyActorRef
import com.alvator.http.server.{CodedResponse, DataResponse, HtmlHelper, JSONResponse, Request, Response}

/**
 * Answers GET: a file's contents with its version headers (304 when If-None-Match names its version;
 * ?elx.attachment asks for a download), a folder's (or, at the root, the file systems') children as JSON.
 */
class GetHandler(val system: ActorSystem,
                 val dacapo: ActorRef,
                 val req: Request,
                 val credentials: Credentials)
  extends RESTHandler with LoggingHelper2 {

  /**
   * The futures' map and flatMap steps run on the actor system's dispatcher, and each ask takes
   * DaCapoSettings' DefaultTimeout implicitly.
   */
  implicit val exeCxt: ExecutionContextExecutor = system.dispatcher

  def response(): Future[Response] =
    if (path.isEmpty) children()
    else (ReplyActorRef(dacapo) ? GetMetadata(credentials, path)).flatMap {
      // Any reply other than file metadata is answered with a listing of children.
      case f: FileMetadata => file(f)
      case _ => children()
    }

  def children(): Future[Response] = (ReplyActorRef(dacapo) ? GetChildren(credentials, path)).map { reply =>
    JSONResponse(compact(render(JArray(reply.children.map(JsonUtil.toJson).toList))))
  }

  def file(f: FileMetadata): Future[Response] = {
    val mimeType = path.extension.flatMap(mimeInfo.mimeType).getOrElse(MimeInfo.DefaultMimeType).value
    // When the header matches, the reply is 304 and the contents are never fetched. The type falls
    // back to application/octet-stream when the name has no extension or the extension is not
    // listed.
    if (req.header("If-None-Match").flatMap(HtmlHelper.testIfNoneMatch(_, f.version.id)).isDefined)
      Future(ResponseUtil.addGetVersionHeaders(CodedResponse(304), f.version))
    else (ReplyActorRef(dacapo) ? GetContents(credentials, path, None, false)).map { reply =>
      val r = ResponseUtil.addGetVersionHeaders(DataResponse(200, mimeType, reply.bytes), reply.version)
      // The version headers come from the version in the contents reply. If the elx.attachment
      // parameter is present, the reply is sent as a download.
      if (req.param("elx.attachment").isEmpty) r
      else r.withHeader("Content-Disposition", "attachment; filename=\"" + path.name + "\"")
    }
  }
}
