/*
 * Serves a JSON REST resource for JDBC driver entries by forwarding each request to a drivers
 * client actor for the current domain. GET asks for the list and renders it. POST parses the body,
 * asks the actor to add the entry and returns its reply. PUT and DELETE only send messages and
 * answer OK at once, so an unparseable body or mismatched id is the only error reported.
 */
package com.alvator.jdbc.rest

import _root_.akka.actor._

import scala.concurrent.Future

import org.json4s._
import org.json4s.native.{JsonParser, Printer}
import org.json4s.native.JsonMethods._

import com.alvator.api.JDBCDriversAPI._
import com.alvator.api._
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.arch._
import com.alvator.arch.security.Authentication._
import com.alvator.ask._
import com.alvator.http.server._

class JDBCDriversService
  extends Actor
    with AsyncService
    with AsyncStepMethodHandler
    with ShutdownHandler
    with LoggingHelper2 {

  implicit val formats = DefaultFormats
  implicit val exeCxt = context.dispatcher

  /**
   * A def, so the client is looked up again on every request.
   */
  def jdbcDrivers() = JDBCDriversSettings.getJDBCDriversClient(domain)

  // might need to install a marshaller/unmarshaller to simplify the code
  private def json(obj: Object) : String = Printer.compact(render(Extraction.decompose(obj)))

  get("/") {
    log.info(s"GET")
    jdbcDrivers.?[JDBCDrivers](Get).map { reply =>
      JSONResponse(json(reply.drivers))
    }
  }

  put("/:id") {
  val jsonBody = request.bodyText
  log.info(s"PUT/${params(":id")} $jsonBody")
  try {
    val entry = JsonParser.parse(jsonBody).extract[JDBCDriver]
    // A body id that differs from the path id throws here and becomes a bad request.
    require(entry.id == params(":id"))
    jdbcDrivers ! Edit(entry)
    Future { OkResponse() }
  } catch {
    case ex: Exception =>
      log.error(s"Error in put: $ex")
      Future { BadRequestResponse() }
    }
  }

  post("/") {
    val jsonBody = request.bodyText
    log.info(s"POST $jsonBody")
    try {
      val entry = JsonParser.parse(jsonBody).extract[JDBCDriver]
      // Only parse and extract errors are caught below; a failed ask fails the returned future
      // instead.
      jdbcDrivers.?[JDBCDriver](Add(entry)).map { reply =>
        JSONResponse(json(reply))
      }
    } catch {
      case ex: Exception =>
        log.error(s"Error in post: $ex")
        Future { BadRequestResponse() }
    }
  }

  delete("/:id") {
    log.info(s"DELETE ${params(":id")}")
    jdbcDrivers ! Delete(params(":id"))
    Future { OkResponse() }
  }

}
