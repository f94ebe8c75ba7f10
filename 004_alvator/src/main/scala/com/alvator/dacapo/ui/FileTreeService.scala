/*
 * An actor that answers file-tree requests: each authenticated request is dispatched to a GET
 * route inside its credentials, and the response goes back to the sender. Both routes need an
 * "exts" query parameter and return NotFoundResponse without it.
 */
package com.alvator.dacapo.ui

import akka.actor._

import com.alvator.api._
import com.alvator.arch._
import com.alvator.arch.security._
import com.alvator.http.server._

import AmbienceSettings._
import ServiceAPI._

class FileTreeService extends Actor
                      with StepMethodHandler
                      with RepositoryChooserHelper
                      with ShutdownHandler with LoggingHelper2 {
  lazy val staticRoute = ServiceSettings.getStaticRoute

  def receive: Receive = {
    // Dispatch and the reply both run inside the credentials block.
    case AuthenticatedRequest(creds, request) => Authentication.withCredentials(creds) {
      sender ! dispatch(request)
    }
    case Shutdown => handleShutdown()
  }

  def service(request: Request): Response = dispatch(request)

  get ("/") {
    request.param("exts") match {
      case Some(extsParam) =>
        // For example, "scala,java,scala" becomes Set("scala", "java"), since duplicates collapse.
        val exts = Set.empty[String] ++ extsParam.split(",")
        // The root route lists from an empty path.
        getFileTree(new Path(Nil), exts)
      case None => NotFoundResponse()
    }
  }

  get ("/*") {
    // The wildcard route takes the requested path from the splat segment.
    val splat = params(":splat")
    request.param("exts") match {
      case Some(extsParam) =>
        val exts = Set.empty[String] ++ extsParam.split(",")
        getFileTree(Path(splat), exts)
      case None => NotFoundResponse()
    }
  }

}
