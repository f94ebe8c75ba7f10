package com.alvator.arch.js

import java.text.SimpleDateFormat
import java.util.Date

import com.alvator.arch.job._

/** How a job log shows: its date, elapsed time and status, and each entry's time, type, text and action. */
object LogView {
  private def format(pattern: String, t: Long) = new SimpleDateFormat(pattern).format(new Date(t))

  def date(entries: List[JobEntry]): String =
    entries.headOption.map(e => format("yyyy-MM-dd HH:mm:ss", e.timestamp)).getOrElse("")

  def elapsed(entries: List[JobEntry]): String =
    if (entries.isEmpty) "" else "%.3f s".format((entries.last.timestamp - entries.head.timestamp) / 1000.0)

  def status(entries: List[JobEntry]): String = JobLog(entries).statusCode().name

  def getTime(entry: JobEntry): String = format("HH:mm:ss.SSS", entry.timestamp)

  def getType(entry: JobEntry): String = entry match {
    case m: JobMessage => m.level.capitalize
    case _: JobException => "Exception"
    case _: JobResult => "Result"
    case _: JobReference => "Reference"
    case _: JobCount => "Count"
  }

  def getText(entry: JobEntry): String = entry.text

  /** The label of the entry's action link: an exception's details or a result's file; empty for none. */
  def getAction(entry: JobEntry): String = entry match {
    case _: JobException => "Details"
    case _: JobResult => "Open"
    case _ => ""
  }
}
