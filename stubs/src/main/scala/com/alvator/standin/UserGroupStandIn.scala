// Stand-in for a domain's user and group service: each signed-in user's settings, kept as files
// under <data folder>/<domain>/user-config/<user>/; the users are the sign-in stand-in's.
package com.alvator.standin

import java.io.File
import java.nio.file.Files

import akka.actor.{Actor, Status}
import akka.util.ByteString

import com.alvator.api.UserGroupAPI._
import com.alvator.arch.{Credentials, Domain, LoggingHelper2, Path}
import com.alvator.http.server.ExceptionResponse

class UserGroupStandIn(domainDir: File) extends Actor with LoggingHelper2 {

  /** The settings file of a signed-in user; None for anonymous callers and for "." or ".." parts. */
  private def file(c: Credentials, path: Path): Option[File] =
    if (c.isAnon || path.isEmpty || (c.username :: path.parts).exists(p => p == "." || p == "..")) None
    else Some(new File(new File(domainDir, "user-config/" + c.username), path.parts.mkString("/")))

  def receive: Receive = {
    case GetUserConfig(c, path) => file(c, path) match {
      case Some(f) => sender() ! UserConfig(if (f.isFile) Some(ByteString(Files.readAllBytes(f.toPath))) else None)
      case None => sender() ! Status.Failure(new ExceptionResponse(403))
    }
    case SetUserConfig(c, path, contents) => file(c, path) match {
      case Some(f) =>
        f.getParentFile.mkdirs()
        Files.write(f.toPath, contents.toArray)
      case None => log.warn(s"Settings of ${c.username} not kept at $path")
    }
    case DeleteUserConfig(c, path) => file(c, path).foreach(_.delete())
    case GetUserNames =>
      val domain = Domain(domainDir.getName)
      sender() ! UserNames(IdentityStandIn.users(new File(domainDir.getParentFile, "identity/users")).filter(_.domain == domain).map(_.name))
  }
}
