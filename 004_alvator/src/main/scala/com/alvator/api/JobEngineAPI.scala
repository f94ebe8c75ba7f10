/*
 * GetJobEngines asks for a domain's job engines, and the reply lists their names. The root actor
 * is the service registered under job-engine.
 */
package com.alvator.api

import akka.actor.ActorRef

import com.alvator.arch.Domain
import com.alvator.ask.Replyable

/** The job engines of the domains. */
object JobEngineAPI {
  case class GetJobEngines(domain: Domain) extends Replyable[JobEngines]
  case class JobEngines(engines: Seq[String])
}

object JobEngineSettings {
  def getJobEngineRoot: ActorRef = ServiceSettings.service("job-engine")
}
