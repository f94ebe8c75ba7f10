// Stand-in for the job engine root: the engines a domain's tree lists under /host/<host>/<engine>.
package com.alvator.standin

import akka.actor.Actor
import akka.pattern.pipe

import com.alvator.api.JobEngineAPI.{GetJobEngines, JobEngines}
import com.alvator.api.VivaceAPI.GetDescendents
import com.alvator.api.VivaceSettings
import com.alvator.arch.Path
import com.alvator.ask._

class JobEngineStandIn extends Actor {
  import context.dispatcher

  def receive: Receive = {
    case GetJobEngines(domain) =>
      (VivaceSettings.getVivaceClient(domain) ? GetDescendents(Path("/host"))).map { nc =>
        JobEngines(nc.children.map(_.path).filter(_.parts.size == 3).map(p => s"${p.parts(1)}/${p.name}"))
      }.pipeTo(sender())
  }
}
