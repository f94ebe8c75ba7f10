package com.alvator.arch

import scala.xml.{Elem, XML}

import akka.actor.ActorRef

import com.alvator.api.VivaceAPI._
import com.alvator.api.VivaceSettings.{DefaultTimeout, waitFor}
import com.alvator.ask._

/** Blocking reads of a domain's tree through its vivace client. */
class DomainKeeper(vivace: ActorRef) {
  private def node(path: Path): Option[NodeData] = waitFor(vivace ? GetData(path)).optData

  def getData(path: Path): Option[Array[Byte]] = node(path).map(_.data.toArray)

  def exists(path: Path): Boolean = node(path).isDefined

  def getText(path: Path): Option[String] = node(path).map(_.data.utf8String)

  def getXML(path: Path): Option[Elem] = getText(path).filter(_.trim.nonEmpty).map(XML.loadString)

  def getChildren(path: Path): Seq[String] = waitFor(vivace ? GetChildren(path)).children.map(_.path.name)

  def getChildCount(path: Path): Int = getChildren(path).size
}

/** The helpers bound to one domain. */
case class TokenHelper(domain: Domain) {
  def dk: DomainKeeper = new DomainKeeper(com.alvator.api.VivaceSettings.getVivaceClient(domain))
}

object TokenHelper {
  def forDomain(domain: Domain): TokenHelper = TokenHelper(domain)
}
