package com.alvator.v2.job

import scala.xml.{Elem, Node}

import com.alvator.arch.{DomainKeeper, Path}

/**
 * Where a job's output may go (print, mail, file, ...): the XML at /target/<id> of the domain's tree,
 * <target type enabled="true|false"><mime-type mode="...">type</mime-type>...</target>.
 */
case class Target(name: String, xml: Node) {
  def getSupportedMimeTypes(mode: String): Seq[String] =
    (xml \ "mime-type").filter(n => (n \@ "mode") == mode).map(_.text.trim)
}

object Target {
  val Root = Path("/target")

  def getAllTargetNames(dk: DomainKeeper): Seq[String] = dk.getChildren(Root).sorted

  def getXML(dk: DomainKeeper, id: String): Option[Elem] = dk.getXML(Root / id)

  def setXML(dk: DomainKeeper, id: String, xml: Node): Unit =
    dk.create(Root / id, Some(DomainKeeper.xml2bs(xml)), true)

  def deleteXML(dk: DomainKeeper, id: String): Unit = dk.delete(Root / id)

  /** The enabled targets. */
  def getAvailableTargets(dk: DomainKeeper): Seq[Target] =
    getAllTargetNames(dk).flatMap { id =>
      getXML(dk, id).filter(x => (x \@ "enabled") == "true").map(Target(id, _))
    }
}
