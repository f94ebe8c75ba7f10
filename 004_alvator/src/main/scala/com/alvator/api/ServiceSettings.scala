package com.alvator.api

import scala.collection.mutable

import akka.actor.ActorRef

import com.alvator.arch.{Domain, Elixir}
import com.alvator.api.ServiceAPI.IStaticRoute

/**
 * Where the services and the back ends are: actors registered by name, and per-domain clients
 * made on first use by the factory registered for their kind.
 */
object ServiceSettings {
  private val services = mutable.Map[String, ActorRef]()
  private val factories = mutable.Map[String, Domain => ActorRef]()
  private val clients = mutable.Map[(String, Domain), ActorRef]()

  def register(name: String, ref: ActorRef): Unit = synchronized { services(name) = ref }

  def registerFactory(kind: String, factory: Domain => ActorRef): Unit = synchronized {
    factories(kind) = factory
  }

  def service(name: String): ActorRef = synchronized {
    services.getOrElse(name, throw new IllegalStateException(s"No $name service"))
  }

  def client(kind: String, domain: Domain): ActorRef = synchronized {
    clients.getOrElseUpdate((kind, domain),
      factories.getOrElse(kind, throw new IllegalStateException(s"No $kind clients"))(domain))
  }

  def getDomainRouter: ActorRef = service("domain-router")

  def getStaticRoute: IStaticRoute = Elixir.get(classOf[IStaticRoute])
}
