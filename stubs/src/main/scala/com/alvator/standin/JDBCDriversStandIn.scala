// Stand-in for a domain's JDBC driver list service: the drivers as JSON in
// <data dir>/<domain>/jdbc-drivers.json.
package com.alvator.standin

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import java.util.UUID

import akka.actor.Actor
import org.json4s.DefaultFormats
import org.json4s.native.JsonMethods.parse

import com.alvator.api.JDBCDriversAPI._
import com.alvator.json.JsonFormatter

class JDBCDriversStandIn(domainDir: File) extends Actor {
  private implicit val formats: DefaultFormats.type = DefaultFormats
  private val file = new File(domainDir, "jdbc-drivers.json")

  private def drivers: Seq[JDBCDriver] =
    if (file.isFile) parse(new String(Files.readAllBytes(file.toPath), UTF_8)).extract[Seq[JDBCDriver]] else Nil

  private def save(ds: Seq[JDBCDriver]): Unit = {
    domainDir.mkdirs()
    Files.write(file.toPath, JsonFormatter.build(ds).getBytes(UTF_8))
  }

  def receive: Receive = {
    case Get => sender() ! JDBCDrivers(drivers)
    case Add(d) =>
      val added = d.copy(id = UUID.randomUUID.toString)
      save(drivers :+ added)
      sender() ! added
    case Edit(d) => save(drivers.map(o => if (o.id == d.id) d else o))
    case Delete(id) => save(drivers.filter(_.id != id))
  }
}
