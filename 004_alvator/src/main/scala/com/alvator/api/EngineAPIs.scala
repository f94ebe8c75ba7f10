package com.alvator.api

import akka.actor.ActorRef

import com.alvator.arch.{Domain, Path}
import com.alvator.ask.Replyable

/** The cluster's figures: each node's memory and processors. */
object MetricsAPI {
  case class NodeMetrics(host: String, heapUsed: Long, heapMax: Long, processors: Int)
  case class ClusterMetrics(nodes: Seq[NodeMetrics])
  case object GetClusterMetrics extends Replyable[ClusterMetrics]
}

object MetricsSettings {
  def getMetricsModule: ActorRef = ServiceSettings.service("metrics")
}

/** The search index of the file systems. */
object IndexerAPI {
  /** Indexes the file system at path now; all of it again when full. */
  case class IndexNow(path: Path, full: Boolean)
}

object IndexerSettings {
  def getIndexerClient(domain: Domain): ActorRef = ServiceSettings.client("indexer", domain)
}
