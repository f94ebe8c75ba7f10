package com.alvator.api

import scala.concurrent.{Await, Future}
import scala.concurrent.duration._

import akka.actor.ActorRef
import akka.util.{ByteString, Timeout}

import com.alvator.arch.{Credentials, Domain, Path}
import com.alvator.ask.Replyable

/** The messages of a domain's DaCapo repository: files and folders by path, each file version by its entity tag. */
object DaCapoAPI {
  case class ETag(value: String)
  case class Version(id: String, length: Long, timestamp: Long)

  sealed trait Metadata {
    def path: Path
    def hidden: Boolean
    def canWrite: Boolean
  }
  case class FileMetadata(path: Path, hidden: Boolean, canWrite: Boolean, version: Version, tags: Seq[String]) extends Metadata
  case class FolderMetadata(path: Path, hidden: Boolean, canWrite: Boolean) extends Metadata

  case class Children(children: Seq[Metadata])
  case class Contents(version: Version, bytes: ByteString)

  case class GetMetadata(credentials: Credentials, path: Path) extends Replyable[Metadata]
  case class GetChildren(credentials: Credentials, path: Path) extends Replyable[Children]
  /** A file's contents: the version of that tag, else the latest. */
  case class GetContents(credentials: Credentials, path: Path, version: Option[ETag], includeHidden: Boolean)
    extends Replyable[Contents]
}

object DaCapoSettings {
  implicit val DefaultTimeout: Timeout = Timeout(30.seconds)

  def getDaCapoClient(domain: Domain): ActorRef = ServiceSettings.client("dacapo", domain)

  def waitFor[T](f: Future[T]): T = Await.result(f, DefaultTimeout.duration)
}
