/*
 * Keeps a per-domain, per-user cache of job log summaries read from a DaCapo client. forDomain and
 * forUser create these caches on first request and hold them in concurrent maps. refresh lists the
 * user's logs folder and fetches only the files whose version changed. It parses each fetched file
 * into Internal or External info and removes entries whose files are gone. response then returns
 * only the External entries, so it reflects the store only as of the last refresh.
 */
package com.alvator.ui

import akka.actor._

import java.util.concurrent.ConcurrentHashMap
import scala.collection.JavaConverters._
import scala.collection._

import com.alvator.api.DaCapoAPI._
import com.alvator.api._
import com.alvator.arch._
import com.alvator.arch.job._
import com.alvator.arch.security._
import com.alvator.ask._
import com.alvator.http.server._

object JobResultsCache extends LoggingHelper {
  val caches: concurrent.Map[Domain, JobResultsCache] = new ConcurrentHashMap[Domain, JobResultsCache]().asScala
  
  def forDomain(domain: Domain): JobResultsCache =
    caches.getOrElseUpdate(domain, new JobResultsCache(domain))
}

trait LogInfo {
  def filename: String
  def eTag: ETag
}

case class InternalLogInfo(filename: String, eTag: ETag) extends LogInfo
case class ExternalLogInfo(
  filename: String, 
  username: String, 
  started: Long, 
  eTag: ETag, 
  status: String, 
  reference: String
) extends LogInfo

class JobResultsCache(val domain: Domain) {
  val dacapo = DaCapoSettings.getDaCapoClient(domain)
  val usercaches: concurrent.Map[String, UserJobResultsCache] = new ConcurrentHashMap[String, UserJobResultsCache]().asScala

  def forUser(user: String): UserJobResultsCache =
    usercaches.getOrElseUpdate(user, new UserJobResultsCache(this, user))
}

class UserJobResultsCache(
  cache: JobResultsCache,
  user: String
) extends LoggingHelper2 {
  import DaCapoSettings.DefaultTimeout

  /**
   * Keyed by file path. refresh adds, replaces and removes entries here, and response reads them.
   */
  val logcaches = new mutable.HashMap[Path, LogInfo]

  implicit val exeCxt = Elixir.get(classOf[ActorSystem]).dispatcher

  def refresh(): Unit = {
    implicit val creds = Authentication.credentials
    val userLogsPath = Path(s"/User/${user}/logs")

    try {
      val existingPaths = logcaches.keySet
      val folder =
        DaCapoSettings.waitFor(cache.dacapo ? GetChildren(creds, userLogsPath))
      val mds = folder.children collect { case md: FileMetadata => md }

      var added, updated, unchanged = 0
      mds foreach { md =>
        val optETag = logcaches get md.path map { info => info.eTag }
        optETag match {
          // Only fetch the contents again when the stored version differs
          case Some(etag) if (etag == ETag(md.version.id)) =>
            unchanged += 1
          case _ => {
            val reply =
              DaCapoSettings.waitFor(cache.dacapo ? GetContents(creds, md.path, None, true))
            // Whether a path was cached before decides whether the fetch counts as an update or an
            // addition.
            if (optETag isDefined) updated += 1 else added += 1
            logcaches += (md.path -> buildInfo(md, ETag(reply.version.id), reply.bytes.utf8String))
          }
        }
      }
      val currentPaths = mds map { _.path }
      // Paths cached earlier but no longer listed; for example, cached {a, b} with listing {b, c}
      // removes a.
      val deadPaths = existingPaths -- currentPaths
      deadPaths.size
      deadPaths foreach { logcaches.remove(_) }
      log.debug(s"Cache refreshed: added=${added}, updated=${updated}, " +
        s"unchanged=${unchanged}, total=${logcaches.size}")
    }
    catch {
      // A failed read empties the cache, so response yields nothing instead of stale entries.
      // Other exception types propagate to the caller.
      case ex: ExceptionResponse => {
        if (logcaches.nonEmpty) {
          log.info(s"Can't read ${userLogsPath}")
          logcaches.clear
        }
      }
    }
  }
  
  def response(): Seq[LogInfo] = 
    logcaches.values.collect { case ext: ExternalLogInfo => ext } toSeq
  
  protected def buildInfo(md: FileMetadata, etag: ETag, text: String): LogInfo = {
    try {
      // A log with a reference becomes External, with its status and first entry's timestamp. A
      // log without one, or any parse exception such as an empty entry list, yields Internal info.
      val jobLog = new JobLog(JsonJobLogging.jobEntries(text))
      jobLog.reference.map { ref =>
        val status = jobLog.statusCode.name
        val started = jobLog.entries.head.timestamp
        ExternalLogInfo(md.path.name, user, started, etag, status, ref.text)
      }.getOrElse(InternalLogInfo(md.path.name, etag))
    } catch {
      case e: Exception =>
        JobResultsCache.warn("Unable to read " + md.path)
        InternalLogInfo(md.path.name, etag)
    }
  }  
}
