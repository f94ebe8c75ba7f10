package com.alvator.api

import akka.actor.ActorRef

import com.alvator.arch.Domain
import com.alvator.ask.Replyable

/** The JDBC drivers a domain's data sources may use: a name, the driver class and a URL template. */
object JDBCDriversAPI {
  case class JDBCDriver(id: String, name: String, driverClass: String, urlTemplate: String)
  case class JDBCDrivers(drivers: Seq[JDBCDriver])

  case object Get extends Replyable[JDBCDrivers]
  /** Adds a driver under a new id; the reply is the driver as added. */
  case class Add(driver: JDBCDriver) extends Replyable[JDBCDriver]
  case class Edit(driver: JDBCDriver)
  case class Delete(id: String)
}

object JDBCDriversSettings {
  def getJDBCDriversClient(domain: Domain): ActorRef = ServiceSettings.client("jdbc-drivers", domain)
}
