package com.alvator.admin

import com.alvator.arch.security.Authentication
import com.alvator.arch.{DomainKeeper, Path, TokenHelper, XMLUtil}
import com.alvator.http.server._
import com.alvator.json.JsonFormatter
import com.alvator.v2.job.Target

import scala.xml.Node

object TargetHandler {

  import Authentication._

  def get(): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    val targets = Target.getAllTargetNames(dk).flatMap(id => loadTargetXML(dk)(id))
    JSONResponse(JsonFormatter.build(targets))
  }

  def get(id: String): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    Target.getXML(dk, id) match {
      case Some(xml) => XMLResponse(xml)
      case None => NotFoundResponse()
    }
  }

  def getAvailable(mode: String): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    val available =
      Target.getAvailableTargets(dk).filter(_.getSupportedMimeTypes(mode).nonEmpty)
    val names = available.map(_.name)
    JSONResponse(JsonFormatter.build(names))
  }

  def getSupportAvailable(): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    if (dk.exists(Path("/target/support"))) OkResponse() else NotFoundResponse()
  }

  def getLogView(): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    XMLResponse(dk.getXML(Path("/module/support/log-view")).getOrElse(<log-view/>))
  }

  def getHandover(path: Path): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    path.domainName match {
      case "job" => TextResponse(dk.getText(path).getOrElse(""))
      case _ => NotFoundResponse()
    }
  }

  // A row is only produced when the target XML has both a type and an enabled attribute
  def loadTargetXML(dk: DomainKeeper)(id: String): Option[TargetRow] =
    Target.getXML(dk, id).flatMap { xml =>
      XMLUtil.text(xml, "@type").flatMap { targetType =>
        XMLUtil.text(xml, "@enabled")
          .map(_ == "true")
          .map(enabled => TargetRow(id, targetType, enabled))
      }
    }

  def post(id: String, xml: Node): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    Target.setXML(dk, id, xml)
    OkResponse()
  }

  def put(id: String, xml: Node): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    Target.setXML(dk, id, xml)
    OkResponse()
  }

  def delete(id: String): Response = {
    val dk: DomainKeeper = TokenHelper.forDomain(domain).dk
    Target.deleteXML(dk, id)
    OkResponse()
  }

  case class TargetRow(id: String, targetType: String, enabled: Boolean)

}
