package com.alvator.api

import org.json4s.DefaultFormats
import org.json4s.native.JsonMethods

/** The scheduler's stored triggers, as far as the services read them. */
object SchedulerAPI {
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
