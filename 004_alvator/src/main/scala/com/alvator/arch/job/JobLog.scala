package com.alvator.arch.job

import org.json4s._
import org.json4s.native.JsonMethods.parse

/** One line of a job's log, stamped with the time (ms) it was written. */
sealed trait JobEntry {
  def timestamp: Long
  def text: String
}

/** A plain message; level is info, warning or error. */
case class JobMessage(timestamp: Long, level: String, text: String) extends JobEntry
case class JobException(timestamp: Long, text: String) extends JobEntry
/** A file the job wrote, at its repository path. */
case class JobResult(timestamp: Long, text: String, location: String) extends JobEntry
/** What the job was started for (a file, a trigger). */
case class JobReference(timestamp: Long, text: String) extends JobEntry

case class JobStatus(name: String)

object JobStatus {
  val Completed = JobStatus("Completed")
  val Failed = JobStatus("Failed")
}

trait IJobLog {
  def entries: List[JobEntry]

  def reference: Option[JobReference] = entries.collectFirst { case r: JobReference => r }

  /** Failed once an exception is logged, else Completed. */
  def statusCode(): JobStatus =
    if (entries.exists(_.isInstanceOf[JobException])) JobStatus.Failed else JobStatus.Completed
}

case class JobLog(entries: List[JobEntry]) extends IJobLog

/**
 * A job log file is a JSON array of entries {"type", "timestamp", "text"[, "level"][, "location"]},
 * type one of message, exception, result, reference.
 */
object JsonJobLogging {
  def jobEntries(json: String): List[JobEntry] = parse(json) match {
    case JArray(items) => items.map { item =>
      def str(n: String) = item \ n match {
        case JString(s) => s
        case _ => ""
      }
      val time = item \ "timestamp" match {
        case JInt(t) => t.toLong
        case _ => throw new IllegalArgumentException("Entry without a timestamp")
      }
      str("type") match {
        case "message" => JobMessage(time, str("level"), str("text"))
        case "exception" => JobException(time, str("text"))
        case "result" => JobResult(time, str("text"), str("location"))
        case "reference" => JobReference(time, str("text"))
        case t => throw new IllegalArgumentException(s"Unknown entry type '$t'")
      }
    }
    case _ => throw new IllegalArgumentException("A job log is a JSON array")
  }
}
