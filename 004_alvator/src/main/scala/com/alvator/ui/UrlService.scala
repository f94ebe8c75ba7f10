/*
 * Serves a URL store kept as nodes under the "/url" path of the domain's Vivace client. A GET
 * fetches the descendants under the requested path and returns them as an uncached JSON list of id
 * and text pairs built by buildInfo. A POST from an admin stores the request body as a shared node
 * if none exists at that path, while others get Forbidden.
 */
package com.alvator.ui

import scala.concurrent.Future
import akka.actor.Actor
import akka.util.ByteString
import com.alvator.api.VivaceAPI._
import com.alvator.api.{ShutdownHandler, VivaceSettings}
import com.alvator.ask._
import com.alvator.arch.security.Authentication
import com.alvator.arch.{AsyncService, LoggingHelper2, Path}
import com.alvator.http.server.HttpHelper._
import com.alvator.http.server._
import com.alvator.json.JsonFormatter

case class UrlInfo(id: String, value: String)

class UrlService extends Actor
  with AsyncService
  with AsyncStepMethodHandler
  with ShutdownHandler
  with LoggingHelper2 {

  implicit val exeCxt = context.dispatcher

  val Module = Path("/url")
  val ModuleString = Module.toString

  get("/*") {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    (vivace ? GetDescendents(Module/request.path)) map { ds =>
      nocache(JSONResponse(JsonFormatter.build(buildInfo(ds))))
    }
  }

  post("/*") {
    if (Authentication.isAdmin) {
      val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
      val path = Module/params(":splat")
      val data = Some(ByteString(request.bodyBytes).compact)
      // Sent with tell, so the Ok below is returned without waiting for or checking the creation.
      vivace ! CreateIfNotExists(path, data, shared = true)
      Future {OkResponse}
    } else Future {ForbiddenResponse}
  }

  // Maps each child node to its id relative to the module path and its trimmed text content
  def buildInfo(ds: NodeChildren): Seq[UrlInfo] = {
    for (nd <- ds.children) yield {
      // For example, a node at "/url/home" gets the id "/home".
      val path = nd.path.toString.stripPrefix(ModuleString)
      val text = nd.data.utf8String.trim
      UrlInfo(path, text)
    }
  }

}
