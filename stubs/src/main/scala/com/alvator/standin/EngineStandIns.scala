// Stand-ins for the metrics module (this one server's figures, from the JVM) and for a domain's
// indexer (there is no search index here: an index request is logged).
package com.alvator.standin

import java.net.InetAddress

import akka.actor.Actor

import com.alvator.api.IndexerAPI.IndexNow
import com.alvator.api.MetricsAPI._
import com.alvator.arch.LoggingHelper2

class MetricsStandIn extends Actor {
  def receive: Receive = {
    case GetClusterMetrics =>
      val rt = Runtime.getRuntime
      sender() ! ClusterMetrics(Seq(NodeMetrics(InetAddress.getLocalHost.getHostName,
        rt.totalMemory - rt.freeMemory, rt.maxMemory, rt.availableProcessors)))
  }
}

class IndexerStandIn extends Actor with LoggingHelper2 {
  def receive: Receive = {
    case IndexNow(path, full) =>
      log.info(s"No search index kept: ${if (full) "full" else "partial"} index of $path asked")
  }
}
