// Stand-in for the job engine's submitter (the engine is not part of this build): a submitted job runs
// here, in this server, under its owner's credentials. It understands the data jobs: <data ds mimeType>
// with <parameter name> values (datastore: the store to run; elx.timeds="true": only timed, no result
// file), <data action="cache-parameters" ds>, and a chore job's <generate-data name datastore> elements
// with their <param key> values. It writes each result to /User/<owner>/results/<job id>.<ext> and its
// JSON job log to /User/<owner>/logs/<job id>.log, and tells the job progress monitor of its start,
// entries and end.
package com.alvator.v2.job

import java.util.UUID
import java.util.concurrent.{Executors, ThreadFactory, TimeoutException}
import java.nio.charset.StandardCharsets.UTF_8

import scala.concurrent.{Await, ExecutionContext, Future}
import scala.concurrent.duration._
import scala.xml.{Elem, XML}

import org.json4s.JsonAST.{JArray, JInt, JObject, JString}
import org.json4s.native.JsonMethods.{compact, render}

import com.alvator.api.SchedulerAPI.TriggerStatus
import com.alvator.arch.{Credentials, Domain, LogMessage, Path}
import com.alvator.arch.job._
import com.alvator.arch.security.Authentication
import com.alvator.data2.RemoteDataEngine
import com.alvator.ensemble.ds.DSUtil
import com.alvator.http.server.Request
import com.alvator.v2.job.JobInfoAPI.{CompletedJobInfo, JobDetails}
import com.alvator.v2.job.JobProgressMonitor.{JobEnded, JobLogged, JobStarted}
import com.alvator.v2.repository.remote.DaCapoRepository

object JobInfoAPI {
  /** A job to run: its owner, its name and its request (XML). */
  case class JobDetails(credentials: Credentials, name: String, request: String)

  /** How a job ended: its log's path (or why there is none) and its status. */
  case class CompletedJobInfo(logFile: Either[LogMessage, Path], status: TriggerStatus)
}

object JobSubmitter {
  /** The constraints a request sets (elx.queue-id, elx.wait-for-start, elx.wait-for-end in ms, elx.retry). */
  case class RequestConstraints(request: Request) {
    private def long(n: String) = request.param(n).map(_.toLong)

    def orElseDefaults(domain: Domain): JobConstraints = {
      val d = JobConstraints.defaults
      BasicJobConstraints(request.param("elx.queue-id").getOrElse(d.queueId),
        long("elx.wait-for-start").getOrElse(d.waitForStart), long("elx.wait-for-end").getOrElse(d.waitForEnd),
        request.param("elx.retry").map(_.toInt).getOrElse(d.retry))
    }
  }

  def constraintsFromRequest(request: Request): RequestConstraints = RequestConstraints(request)

  private implicit val ec: ExecutionContext = ExecutionContext.fromExecutor(Executors.newCachedThreadPool(
    new ThreadFactory {
      def newThread(r: Runnable): Thread = {
        val t = new Thread(r, "job")
        t.setDaemon(true)
        t
      }
    }))

  /**
   * Runs the job and waits for its end, at most the constraints' wait-for-end; a job that has not
   * ended by then goes on and is answered Unknown, without a log. Queue, start wait and retries are
   * not kept: every job starts at once.
   */
  def blockingSubmit(details: JobDetails, constraints: JobConstraints): CompletedJobInfo = {
    val id = UUID.randomUUID.toString
    val job = Future(Authentication.withCredentials(details.credentials)(new Job(id, details).run()))
    try Await.result(job, constraints.waitForEnd.millis)
    catch {
      case _: TimeoutException =>
        CompletedJobInfo(Left(LogMessage.Error(s"Job $id has not ended")), TriggerStatus.Unknown)
    }
  }

  private class Job(id: String, details: JobDetails) {
    private val monitor = JobProgressMonitor.getActor
    private val user = details.credentials.username
    private val repository = new DaCapoRepository
    @volatile private var cancelled = false
    private var entries = List[JobEntry]()

    private def add(entry: JobEntry): Unit = {
      entries :+= entry
      monitor ! JobLogged(id, entry)
    }

    private def now = System.currentTimeMillis

    def run(): CompletedJobInfo = {
      val request = XML.loadString(details.request)
      val reference = Some((request \@ "ds") + (request \@ "job")).filter(_.nonEmpty).getOrElse(details.name)
      monitor ! JobStarted(id, details.credentials, reference, () => cancelled = true)
      try {
        add(JobReference(now, reference))
        try {
          if (request.label == "data") data(request)
          else chore(request)
        } catch {
          case e: Exception => add(JobException(now, e.toString))
        }
        val log = repository.createFolder(s"/User/$user/logs").createData(s"$id.log")
        write(log, compact(render(JArray(entries.map(json)))).getBytes(UTF_8))
        CompletedJobInfo(Right(Path(log.getPath)), JobLog(entries).statusCode())
      } finally monitor ! JobEnded(id)
    }

    private def chore(request: Elem): Unit = {
      val steps = request \\ "generate-data"
      if (steps.isEmpty) throw new IllegalArgumentException(s"Nothing to run in ${request.label}")
      for (g <- steps) {
        val params = (g \\ "param").filter(p => (p \@ "enabled") != "No").map(p => (p \@ "key") -> p.text)
        val store = Some("elx.go" -> (g \@ "datastore")).filter(_._2.nonEmpty)
        generate(g \@ "name", params.toMap ++ store, g \@ "mime-type", true)
      }
    }

    private def data(request: Elem): Unit = {
      val ds = request \@ "ds"
      if ((request \@ "action") == "cache-parameters") {
        val fo = repository.getFile(ds).getOrElse(throw new IllegalArgumentException(s"No data source $ds"))
        add(JobMessage(now, "info", s"${DSUtil.cacheParameters(fo).size} parameters cached"))
      } else {
        val params = (request \ "parameter").map(p => (p \@ "name") -> p.text).toMap
        val store = params.get("datastore").map("elx.go" -> _)
        generate(ds, params ++ store, request \@ "mimeType", params.get("elx.timeds") != Some("true"))
      }
    }

    private def generate(ds: String, params: Map[String, String], mime: String, keep: Boolean): Unit = {
      val mimeType = if (mime.isEmpty) "text/xml" else mime
      add(JobMessage(now, "info", s"generating $ds"))
      val table = RemoteDataEngine.generateData(ds, params)
      if (cancelled) throw new InterruptedException("Cancelled")
      val records = table.getRecords.length
      add(JobCount(now, s"$records records", records, 0))
      if (keep) {
        val ext = mimeType.split('/').last
        val fo = repository.createFolder(s"/User/$user/results").createData(s"$id.$ext")
        write(fo, table.write(mimeType))
        add(JobResult(now, s"$ds as $mimeType", fo.getPath))
      }
    }

    private def write(fo: com.alvator.v2.repository.FileObject, bytes: Array[Byte]): Unit = {
      val out = fo.getOutputStream
      try out.write(bytes) finally out.close()
    }

    private def json(e: JobEntry): JObject = JObject(List("type" -> JString(e match {
      case _: JobMessage => "message"
      case _: JobException => "exception"
      case _: JobResult => "result"
      case _: JobReference => "reference"
      case _: JobCount => "count"
    }), "timestamp" -> JInt(e.timestamp), "text" -> JString(e.text)) ++ (e match {
      case m: JobMessage => List("level" -> JString(m.level))
      case r: JobResult => List("location" -> JString(r.location))
      case c: JobCount => List("records" -> JInt(c.records), "pages" -> JInt(c.pages))
      case _ => Nil
    }))
  }
}
