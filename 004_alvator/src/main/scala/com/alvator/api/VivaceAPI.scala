package com.alvator.api

import scala.concurrent.{Await, Future}
import scala.concurrent.duration._

import akka.actor.ActorRef
import akka.util.{ByteString, Timeout}

import com.alvator.arch.{Domain, Path}
import com.alvator.ask.Replyable

/** The messages of a domain's tree of nodes (vivace). */
object VivaceAPI {
  case class NodeData(path: Path, data: ByteString, modified: Long)
  case class NodeChildren(children: Seq[NodeData])
  case class GetDataResponse(optData: Option[NodeData])
  case class MessageStatistics(queued: Map[String, Int])

  case class GetData(path: Path) extends Replyable[GetDataResponse]
  /** Sets a node's data, making the node when it is absent; with ifModified, only when the node is there and was last modified then. */
  case class SetData(path: Path, data: ByteString, ifModified: Option[Long])
  case class GetChildren(path: Path) extends Replyable[NodeChildren]
  case class GetDescendents(path: Path) extends Replyable[NodeChildren]
  case class Delete(path: Path)
  case class CreateIfNotExists(path: Path, data: Option[ByteString], shared: Boolean)
  /** The number of queued messages of each queue under /queue. */
  case class GetMessageStatistics(domain: Domain) extends Replyable[MessageStatistics]
}

object VivaceSettings {
  implicit val DefaultTimeout: Timeout = Timeout(30.seconds)

  def getVivaceClient(domain: Domain): ActorRef = ServiceSettings.client("vivace", domain)

  def getVivaceQueueManager(domain: Domain): ActorRef = ServiceSettings.client("vivace", domain)

  def waitFor[T](f: Future[T]): T = Await.result(f, DefaultTimeout.duration)
}
