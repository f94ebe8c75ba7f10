/*
 * HTTP handlers that list, register and remove engine entries in a per-domain tree store fetched
 * through TokenHelper for the current authentication domain. Engines live at host/<host>/<engine>,
 * holding their process as text. all walks each host's children and calls build for each engine.
 */
package com.alvator
package admin

import com.alvator.arch._
import com.alvator.arch.security.Authentication
import com.alvator.http.server._
import com.alvator.json.JsonFormatter

import org.json4s._
import org.json4s.native.JsonParser

object EngineHandler {

  implicit val formats = DefaultFormats

  val processPath: Path = new Path(List("process"))
  val hostPath   : Path = new Path(List("host"))

  case class EngineInfo(host: String, engine: String, process: String, alive: Boolean)

  /**
   * String.stripPrefix returns input lacking the prefix unchanged, so "/process/web" becomes "web"
   * while "web" stays "web".
   */
  def stripPrefix(s: String): String = s.stripPrefix("/process/")

  def get(): Response = JSONResponse(JsonFormatter.build(all()))

  def getHosts(): Response = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    JSONResponse(JsonFormatter.build(dk.getChildren(new Path(List("host"))).sorted))
  }

  def getProcessNames(): Response = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    val allProcesses = dk.getChildren(processPath).sorted

    JSONResponse(JsonFormatter.build(allProcesses))
  }

  def post(request: Request): Response = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    // A body lacking any EngineInfo field makes extract throw before anything is written.
    val info = JsonParser.parse(request.bodyText).extract[EngineInfo]
    val path = hostPath / info.host / info.engine

    dk.create(path, Some(info.process.getBytes("UTF-8")), true)
    OkResponse()
  }

  def delete(host: String, engine: String): Response = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    val path = hostPath / host / engine

    dk.delete(path)
    OkResponse()
  }

  def all(): List[EngineInfo] = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk

    for {
      host <- dk.getChildren(hostPath)
      // A child named "alive" is skipped so it is never reported as an engine.
      engine <- dk.getChildren(hostPath / host).filterNot(_ == "alive")
    } yield build(host, engine)
  }

  def build(host: String, engine: String): EngineInfo = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    val path = hostPath / host / engine
    // An engine node without text yields an empty process.
    val process = dk.getText(path).map(stripPrefix).getOrElse("")
    val alive = dk.isAlive(path)

    EngineInfo(host, engine, process, alive)
  }
}
