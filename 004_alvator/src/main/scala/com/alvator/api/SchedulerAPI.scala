package com.alvator.api

import org.json4s.DefaultFormats
import org.json4s.native.JsonMethods

/** The scheduler's stored triggers, as far as the services read them. */
object SchedulerAPI {
  /** How a job ended: Failed once its log holds an exception, Unknown while no log tells. */
  sealed abstract class TriggerStatus {
    def name: String = toString
  }

  object TriggerStatus {
    case object Completed extends TriggerStatus
    case object Failed extends TriggerStatus
    case object Unknown extends TriggerStatus
  }

  case class JobInfo(jobParameters: Map[String, String])

  case class TriggerStorage(jobInfo: JobInfo)

  object TriggerStorage {
    /** A trigger from its JSON, e.g. `{"jobInfo": {"jobParameters": {"a": "1"}}}`. */
    def fromJson(s: String): TriggerStorage = {
      implicit val formats = DefaultFormats
      JsonMethods.parse(s).extract[TriggerStorage]
    }
  }
}
