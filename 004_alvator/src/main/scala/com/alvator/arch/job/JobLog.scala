package com.alvator.arch.job

import org.json4s._
import org.json4s.native.JsonMethods.parse

import com.alvator.api.SchedulerAPI.TriggerStatus
import com.alvator.v2.repository.{FileObject, FileUtil}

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
/** How many records and pages the job made. */
case class JobCount(timestamp: Long, text: String, records: Long, pages: Long) extends JobEntry

trait IJobLog {
  def entries: List[JobEntry]

  def reference: Option[JobReference] = entries.collectFirst { case r: JobReference => r }

  /** Failed once an exception is logged, else Completed. */
  def statusCode(): TriggerStatus =
    if (entries.exists(_.isInstanceOf[JobException])) TriggerStatus.Failed else TriggerStatus.Completed

  /** The first file the job wrote. */
  def result: Option[JobResult] = entries.collectFirst { case r: JobResult => r }

  private def count: Option[JobCount] = entries.reverse.collectFirst { case c: JobCount => c }
  def recordCount(): Long = count.map(_.records).getOrElse(0L)
  def pageCount(): Long = count.map(_.pages).getOrElse(0L)

  /** From the first entry to the last, in ms. */
  def elapsedTime(): Long = if (entries.isEmpty) 0L else entries.last.timestamp - entries.head.timestamp

  /** Reference, status, counts, time and result, a line each. */
  def summary: String = (reference.map(_.text).toList ++ List(s"status ${statusCode().name}",
    s"records ${recordCount()}", s"pages ${pageCount()}", s"elapsed ${elapsedTime()} ms") ++
    result.map(_.location)).mkString("\n")
}

case class JobLog(entries: List[JobEntry]) extends IJobLog

/**
 * A job log file is a JSON array of entries {"type", "timestamp", "text"[, "level"][, "location"]
 * [, "records", "pages"]}, type one of message, exception, result, reference, count.
 */
object JsonJobLogging {
  def fromFile(fo: FileObject): IJobLog = JobLog(jobEntries(FileUtil.getString(fo)))

  def jobEntries(json: String): List[JobEntry] = parse(json) match {
    case JArray(items) => items.map { item =>
      def str(n: String) = item \ n match {
        case JString(s) => s
        case _ => ""
      }
      def num(n: String) = item \ n match {
        case JInt(v) => v.toLong
        case _ => 0L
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
        case "count" => JobCount(time, str("text"), num("records"), num("pages"))
        case t => throw new IllegalArgumentException(s"Unknown entry type '$t'")
      }
    }
    case _ => throw new IllegalArgumentException("A job log is a JSON array")
  }
}
