// Stand-in for a domain's vivace tree service: the nodes of one domain, held in memory; exported and
// imported as XML, <node name data="Base64 of the data">child nodes</node>. A node set at a path makes the
// missing nodes above it, up to the root.
package com.alvator.standin

import java.util.Base64

import scala.xml.{Elem, Node, XML}

import akka.actor.Actor
import akka.util.ByteString

import com.alvator.api.VivaceAPI._
import com.alvator.arch.{LogMessage, Path}

class VivaceStandIn extends Actor {
  private var nodes = Map[Path, NodeData]()

  /** Sets the node's data, making the missing nodes above it. */
  private def set(path: Path, data: ByteString): Unit = {
    if (path.parts.nonEmpty && !nodes.contains(path.parent)) set(path.parent, ByteString.empty)
    nodes += path -> NodeData(path, data, System.currentTimeMillis)
  }

  private def below(path: Path): Seq[NodeData] =
    nodes.values.filter(n => n.path.parts.size > path.parts.size && n.path.parts.startsWith(path.parts))
      .toSeq.sortBy(_.path.toString)

  private def toXML(path: Path): Elem =
    <node name={path.name}
      data={Base64.getEncoder.encodeToString(nodes.get(path).map(_.data.toArray).getOrElse(Array()))}>{
      below(path).filter(_.path.parent == path).map(n => toXML(n.path)) }</node>

  private def fromXML(path: Path, node: Node): Int = {
    set(path, ByteString(Base64.getDecoder.decode(node \@ "data")))
    1 + (node \ "node").map(c => fromXML(path / (c \@ "name"), c)).sum
  }

  def receive: Receive = {
    case GetData(path) => sender() ! GetDataResponse(nodes.get(path))
    case SetData(path, data, ifModified) =>
      if (ifModified.forall(m => nodes.get(path).exists(_.modified == m))) set(path, data)
    case CreateIfNotExists(path, data, _) =>
      if (!nodes.contains(path)) set(path, data.getOrElse(ByteString.empty))
    case Delete(path) => nodes = nodes.filterKeys(p => !p.parts.startsWith(path.parts)).toMap
    case GetChildren(path) => sender() ! NodeChildren(below(path).filter(_.path.parent == path))
    case GetDescendents(path) => sender() ! NodeChildren(below(path))
    case CreateIfNotExistsOk(path, data, _) =>
      val made = !nodes.contains(path)
      if (made) set(path, data.getOrElse(ByteString.empty))
      sender() ! made
    case CreateOk(path, data) =>
      if (nodes.contains(path)) sender() ! SetDataFail(path)
      else {
        set(path, data.getOrElse(ByteString.empty))
        sender() ! SetDataSuccess(path)
      }
    case RenameOk(path, to) =>
      val target = path.parent / to
      if (!nodes.contains(path)) sender() ! RenameFail(LogMessage.Error(s"No node $path"))
      else if (nodes.contains(target)) sender() ! RenameFail(LogMessage.Error(s"$target exists"))
      else {
        val (moved, kept) = nodes.partition(_._1.parts.startsWith(path.parts))
        nodes = kept ++ moved.values.map { n =>
          val p = Path(target.parts ++ n.path.parts.drop(path.parts.size))
          p -> n.copy(path = p)
        }
        sender() ! RenameSuccess
      }
    case GetChildPaths(path) => sender() ! ChildPaths(below(path).filter(_.path.parent == path).map(_.path.name))
    case Export(path) => sender() ! XMLData(toXML(path).toString)
    case Import(path, XMLData(xml)) => sender() ! ImportStatistics(fromXML(path, XML.loadString(xml)))
    case GetMessageStatistics(_) =>
      val queue = Path(List("queue"))
      val byQueue = below(queue).filter(_.path.parts.size == 3).groupBy(_.path.parts(1))
      sender() ! MessageStatistics(byQueue.map { case (q, ns) => q -> ns.size })
  }
}
