/*
 * Keeps an in-memory table of the jobs job engines report as running and answers queries about it.
 * JobStarted, JobLogged and JobEnded change the table. GetRunningJobsInfo, GetJobLog and CancelJob
 * read it, each with the caller's credentials and each through visible. So a job is listed, logged
 * or cancelled only for an admin or its non-anonymous owner, and anyone else gets the same answer
 * as for an unknown id. The table lives only in the actor's jobs field.
 */
package com.alvator.v2.job

import akka.actor.{Actor, ActorRef, Status}

import com.alvator.api.ServiceSettings
import com.alvator.arch.{Credentials, LogMessage}
import com.alvator.arch.job.{IJobLog, JobEntry, JobLog}
import com.alvator.ask.Replyable
import com.alvator.http.server.ExceptionResponse

/**
 * The jobs running now, as the job engines tell of them: each with its owner, start time and log so far.
 * Users see and cancel their own jobs, admins all.
 */
class JobProgressMonitor extends Actor {
  import JobProgressMonitor._

  /**
   * cancel is the engine's callback. Calling it does not remove the entry, which stays until the
   * engine sends JobEnded.
   */
  private case class Job(info: RunningJobInfo, owner: Credentials, log: List[JobEntry], cancel: () => Unit)
  private var jobs = Map[String, Job]()

  private def visible(c: Credentials, id: String): Option[Job] =
    // Admins see every job, other users only those whose owner has their username, and anonymous
    // users none.
    jobs.get(id).filter(j => c.isAdmin || (!c.isAnon && j.owner.username == c.username))

  def receive: Receive = {
    case JobStarted(id, owner, reference, cancel) =>
      // The start time is the monitor's clock when the message arrives.
      val info = RunningJobInfo(id, owner.username, System.currentTimeMillis, reference)
      jobs += id -> Job(info, owner, Nil, cancel)
    // A log entry for an unknown or ended id is dropped, not turned into a new entry.
    case JobLogged(id, entry) => jobs.get(id).foreach(j => jobs += id -> j.copy(log = j.log :+ entry))
    case JobEnded(id) => jobs -= id
    case GetRunningJobsInfo(c) => sender() ! RunningJobsInfo(jobs.keys.flatMap(visible(c, _)).map(_.info).toSeq)
    case GetJobLog(c, id) => visible(c, id) match {
      case Some(j) => sender() ! JobLog(j.log)
      case None => sender() ! Status.Failure(new ExceptionResponse(404, Some(s"No running job $id")))
    }
    case CancelJob(c, id) => visible(c, id) match {
      case Some(j) =>
        j.cancel()
        sender() ! CancelResult(LogMessage.None)
      case None => sender() ! CancelResult(LogMessage.Error(s"No running job $id"))
    }
  }
}

object JobProgressMonitor {
  case class RunningJobInfo(id: String, user: String, started: Long, reference: String)
  case class RunningJobsInfo(info: Seq[RunningJobInfo])
  case class CancelResult(msg: LogMessage)

  /** From a job engine: a job started for owner, its log entries, its end. */
  case class JobStarted(id: String, owner: Credentials, reference: String, cancel: () => Unit)
  case class JobLogged(id: String, entry: JobEntry)
  case class JobEnded(id: String)

  case class GetRunningJobsInfo(credentials: Credentials) extends Replyable[RunningJobsInfo]
  case class GetJobLog(credentials: Credentials, id: String) extends Replyable[IJobLog]
  case class CancelJob(credentials: Credentials, id: String) extends Replyable[CancelResult]

  def getActor: ActorRef = ServiceSettings.service("job-progress-monitor")
}
