// Stand-in for a domain's vivace tree service: the nodes of one domain, held in memory.
package com.alvator.standin

import akka.actor.Actor
import akka.util.ByteString

import com.alvator.api.VivaceAPI._
import com.alvator.arch.Path

class VivaceStandIn extends Actor {
  private var nodes = Map[Path, NodeData]()

  private def set(path: Path, data: ByteString): Unit = nodes += path -> NodeData(path, data, System.currentTimeMillis)

  private def below(path: Path): Seq[NodeData] =
    nodes.values.filter(n => n.path.parts.size > path.parts.size && n.path.parts.startsWith(path.parts))
      .toSeq.sortBy(_.path.toString)

  def receive: Receive = {
    case GetData(path) => sender() ! GetDataResponse(nodes.get(path))
    case SetData(path, data, ifModified) => if (ifModified.forall(m => nodes.get(path).exists(_.modified == m))) set(path, data)
    case CreateIfNotExists(path, data, _) => if (!nodes.contains(path)) set(path, data.getOrElse(ByteString.empty))
    case Delete(path) => nodes = nodes.filterKeys(p => !p.parts.startsWith(path.parts)).toMap
    case GetChildren(path) => sender() ! NodeChildren(below(path).filter(_.path.parent == path))
    case GetDescendents(path) => sender() ! NodeChildren(below(path))
    case GetMessageStatistics(_) =>
      val queue = Path(List("queue"))
      sender() ! MessageStatistics(below(queue).filter(_.path.parts.size == 3).groupBy(_.path.parts(1)).map { case (q, ns) => q -> ns.size })
  }
}
