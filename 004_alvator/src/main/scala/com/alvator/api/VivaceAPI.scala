package com.alvator.api

import scala.concurrent.{Await, Future}
import scala.concurrent.duration._

import akka.actor.ActorRef
import akka.util.{ByteString, Timeout}

import com.alvator.arch.{Domain, LogMessage, Path}
import com.alvator.ask.Replyable

/** The messages of a domain's tree of nodes (vivace). */
object VivaceAPI {
  case class NodeData(path: Path, data: ByteString, modified: Long)
  case class NodeChildren(children: Seq[NodeData])
  case class GetDataResponse(optData: Option[NodeData])
  case class MessageStatistics(queued: Map[String, Int])

  case class GetData(path: Path) extends Replyable[GetDataResponse]
  /**
   * Sets a node's data, making the node when it is absent; with ifModified, only when the node is there and
   * was last modified then.
   */
  case class SetData(path: Path, data: ByteString, ifModified: Option[Long])
  case class GetChildren(path: Path) extends Replyable[NodeChildren]
  case class GetDescendents(path: Path) extends Replyable[NodeChildren]
  case class Delete(path: Path)
  case class CreateIfNotExists(path: Path, data: Option[ByteString], shared: Boolean)
  /** Makes the node when absent; the reply tells whether it was made. */
  case class CreateIfNotExistsOk(path: Path, data: Option[ByteString], shared: Boolean)
    extends Replyable[Boolean]
  /** Makes the node, which must be absent. */
  case class CreateOk(path: Path, data: Option[ByteString]) extends Replyable[SetDataResult]
  sealed trait SetDataResult
  case class SetDataSuccess(path: Path) extends SetDataResult
  case class SetDataFail(path: Path) extends SetDataResult

  /** Renames a node, with its descendants, to a sibling named to. */
  case class RenameOk(path: Path, to: String) extends Replyable[RenameResult]
  sealed trait RenameResult
  case object RenameSuccess extends RenameResult
  case class RenameFail(msg: LogMessage) extends RenameResult
  /** What a node's name may not hold. */
  val DisallowedChars = "/"

  case class ChildPaths(children: Seq[String])
  case class GetChildPaths(path: Path) extends Replyable[ChildPaths]

  /** A tree of nodes as XML: <node name data="Base64">child nodes</node>. */
  case class XMLData(xml: String)
  case class ImportStatistics(nodeCount: Int)
  /** Sets the node at path, and below it, from the root node of the XML. */
  case class Import(path: Path, data: XMLData) extends Replyable[ImportStatistics]
  case class Export(path: Path) extends Replyable[XMLData]

  /** The number of queued messages of each queue under /queue. */
  case class GetMessageStatistics(domain: Domain) extends Replyable[MessageStatistics]
}

object VivaceSettings {
  implicit val DefaultTimeout: Timeout = Timeout(30.seconds)

  def getVivaceClient(domain: Domain): ActorRef = ServiceSettings.client("vivace", domain)

  def getVivaceQueueManager(domain: Domain): ActorRef = ServiceSettings.client("vivace", domain)

  def waitFor[T](f: Future[T]): T = Await.result(f, DefaultTimeout.duration)
}
