/*
 * Reads and updates three cleanup settings for temp files, logs and sessions, stored as text under
 * the monitor path for the current authentication domain. get makes sure the parent path exists,
 * reads each value and falls back to 7, 7 and 24, then returns them as JSON. post parses a JSON
 * body of the same shape and writes all three values back.
 */
package com.alvator.admin

import com.alvator.arch._
import com.alvator.arch.security.Authentication
import com.alvator.http.server._
import com.alvator.json._

import org.json4s._
import org.json4s.native._

object MonitorHandler extends LoggingHelper2 {

  val Config = Path("/module/repository/monitor")
  val CleanTemp = Config / "cleanTemp"
  val CleanLogs = Config / "cleanLogs"
  val CleanSession = Config / "cleanSession"

  case class MonitorInfo(
    cleanTemp: Int,
    cleanLogs: Int,
    cleanSession: Int
  )

  def get(): Response = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    dk.create(Config, None, false)
    // Trimming lets stored text such as " 12 " still parse as 12.
    val temp = dk.getText(CleanTemp).map(_.trim).getOrElse("7")
    val logs = dk.getText(CleanLogs).map(_.trim).getOrElse("7")
    val session = dk.getText(CleanSession).map(_.trim).getOrElse("24")

    // Text that isn't an integer also falls back to the default, not only a missing value.
    val cleanTemp = temp.toOptInt.getOrElse(7)
    val cleanLogs = logs.toOptInt.getOrElse(7)
    val cleanSession = session.toOptInt.getOrElse(24)

    val info = JsonFormatter.build(MonitorInfo(cleanTemp, cleanLogs, cleanSession))
    log.info(s"Current Monitor info: $info")

    JSONResponse(info)
  }

  def post(request: Request): Response = {
    implicit val formats = DefaultFormats
    // json4s extraction throws if any of the three integer fields is missing from the body.
    val info = JsonParser.parse(request.bodyText).extract[MonitorInfo]
    log.info(s"Updating Monitor info: $info")

    val dk = TokenHelper.forDomain(Authentication.domain).dk
    dk.create(Config, None, false)
    dk.create(CleanTemp, Some(bytes(info.cleanTemp)), true)
    dk.create(CleanLogs, Some(bytes(info.cleanLogs)), true)
    dk.create(CleanSession, Some(bytes(info.cleanSession)), true)

    OkResponse
  }

  /**
   * Values are stored as decimal text, so get can parse them back; 24 is written as the bytes of
   * "24".
   */
  private def bytes(i: Int): Array[Byte] = i.toString.getBytes("UTF-8")
}
