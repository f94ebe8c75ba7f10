/*
 * Keeps a cache of per-domain status counts: active users, queued jobs and job engines. The cache
 * is seeded from the configured start domains and refreshed by a scheduled Update message every 30
 * seconds. On each Update the actor queries the session tree, the queue manager and the job engine
 * root one after another, and stores the combined result once all three futures finish.
 * statusResponse reads the cache, and the future callbacks write it outside message handling, so
 * the map is concurrent.
 */
package com.alvator.ui

import akka.actor.{Actor, ActorRef}

import com.alvator.http.server._
import com.typesafe.config.Config

import scala.collection.JavaConverters._
import scala.collection.concurrent

import java.util.concurrent.ConcurrentHashMap

import scala.concurrent.Future
import scala.concurrent.duration._

import com.alvator.api.{AmbienceSettings, JobEngineAPI, JobEngineSettings, ShutdownHandler, VivaceAPI, VivaceSettings}
import com.alvator.arch._
import com.alvator.ask._
import com.alvator.json._

import scala.xml.Node

/**
 * A field holds -1 when its query failed, because each query recovers to -1.
 */
case class SystemStatusInfo(usersActivityCount: Int, jobCurrentQueueSize: Int, jobEnginesCount: Int)

object SystemStatus extends Actor with ShutdownHandler with LoggingHelper2 {
  object Update extends Serializable

  implicit val exeCxt = context.dispatcher
  private val config: Config = context.system.settings.config
  private val ActiveSessionTime = config.getDuration("elixir.system-status.active-session-time", MILLISECONDS)

  private val statusMap: concurrent.Map[Domain, SystemStatusInfo] =
  new ConcurrentHashMap[Domain, SystemStatusInfo]().asScala

  try {
    val domains = config.getStringList("elixir.ambience.start-domains")

    domains.asScala.foreach(d => statusMap.put(Domain(d), SystemStatusInfo(0, 0, 0)))
    log.debug(s"handling status for: ${domains.asScala.mkString(",")}")
  }
  catch {
    // If the key is missing or unreadable, no domain is seeded, and domains then appear only
    // through statusResponse.
    case e: Exception => log.debug("Can't read elixir.ambience.start-domains")
  }

  // refresh the status of every known domain every 30 seconds
  context.system.scheduler.schedule(Duration(30, SECONDS), Duration(30, SECONDS), self, Update)

  def statusResponse(domain: Domain): Response = {
    // An unknown domain is stored with zero counts, so the following Update starts refreshing it.
    val status = statusMap.getOrElseUpdate(domain, SystemStatusInfo(0, 0, 0))
    JSONResponse(JsonFormatter.build(status))
  }

  override def receive = {
    case Update =>
      log.debug("Building system status")
      for (domain <- statusMap.keys) {
        log.debug(s"Building system status for $domain")

        // The try only catches synchronous errors such as client lookup; asynchronous failures are
        // handled by each query's recoverWith.
        try {
          val vivace = VivaceSettings.getVivaceClient(domain)
          // The queries run in sequence, and each starts after the previous future completes.
          // Since each recovers to -1, the map is still updated when one fails.
          for (
            uac <- usersActivityCount(vivace);
            jcqs <- jobCurrentQueueSize(vivace, domain);
            jec <- jobEnginesCount(vivace, domain)
          ) {
            val info = SystemStatusInfo(uac, jcqs, jec)

            log.debug(s"$domain $info")
            statusMap.put(domain, info)
          }
        }
        catch {
          case e: Exception => log.warn(s"Can't process system status: $e")
        }
      }

    case AmbienceSettings.Shutdown => handleShutdown
  }

  def usersActivityCount(vivace: ActorRef) = {
    // With a 600000 ms window and current time T, a session counts if its timestamp is at or after
    // T-600000.
    val onlineIfAccessedSince = System.currentTimeMillis - ActiveSessionTime

    def isElxService(xml: Node) = (xml ^ "@name").startsWith("elx.")
    // sessions without a timestamp count as inactive
    def isRecent(xml: Node) = (xml ^? "@timestamp").map(_.toLong >= onlineIfAccessedSince).getOrElse(false)

    vivace ? (VivaceAPI.GetChildren(Path(List("session")))) map { reply =>

        val recentUsers = reply.children.
          flatMap(optXml).
          filterNot(isElxService).
          filter(isRecent)

        val map = recentUsers.groupBy(_ ^ "@name").map { case (k, v) => k -> v.size }
        log.debug(s"User Activity: $map")

        // Returns the number of distinct session names; the per-name counts are only logged.
        map.keySet.size
    } recoverWith {
      case ex: Exception =>
        log.error(s"Error in usersActivityCount: $ex", ex)
        Future(-1)
    }
  }

  def jobCurrentQueueSize(vivace: ActorRef, domain: Domain) = {
    val qm = VivaceSettings.getVivaceQueueManager(domain)

    qm ? (VivaceAPI.GetMessageStatistics(domain)) map { reply =>
        log.debug(reply)
        // Sums queued counts over all queues; no queues gives 0.
        reply.queued.values.foldLeft(0)(_ + _)
    } recoverWith {
      case ex: Exception =>
        log.error(s"Error in jobCurrentQueueSize: $ex", ex)
        Future(-1)
    }
  }

  def jobEnginesCount(vivace: ActorRef, domain: Domain) = {
    val je = JobEngineSettings.getJobEngineRoot

    je ? (JobEngineAPI.GetJobEngines(domain)) map { reply =>
        reply.engines.size
    } recoverWith {
      case ex: Exception =>
        log.error(s"Error in jobEnginesCount: $ex", ex)
        Future(-1)
    }
  }

  private def optXml(nd: VivaceAPI.NodeData): Option[Node] = {
    // Empty or unparsable data yields None, so flatMap drops that session.
    if (nd.data.length > 0)
      try {
        // external entities and DTDs are not resolved
        val factory = javax.xml.parsers.SAXParserFactory.newInstance()
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        Some(scala.xml.XML.withSAXParser(factory.newSAXParser()).load(nd.data.iterator.asInputStream))
      }
      catch {
        case e: Exception => None
      }
    else None
  }

}
