package com.alvator.api

import akka.actor.{Actor, ActorRef, Props}

/** The server's own messages. */
object AmbienceSettings {
  /** Stops a service and its children. */
  case object Shutdown
}

/** How a service stops, and the children it makes. */
trait ShutdownHandler { this: Actor =>
  def handleShutdown(): Unit = context.stop(self)

  def buildChild(props: Props, name: String): ActorRef = context.actorOf(props, name)
}
