package com.alvator.arch

import scala.xml.{Elem, Node, XML}

import akka.actor.ActorRef
import akka.util.ByteString

import com.alvator.api.VivaceAPI._
import com.alvator.api.VivaceSettings.{DefaultTimeout, waitFor}
import com.alvator.ask._

/** Blocking reads of a domain's tree through its vivace client; writes are told. */
class DomainKeeper(vivace: ActorRef) {
  private def node(path: Path): Option[NodeData] = waitFor(vivace ? GetData(path)).optData

  def getData(path: Path): Option[Array[Byte]] = node(path).map(_.data.toArray)

  def exists(path: Path): Boolean = node(path).isDefined

  def getText(path: Path): Option[String] = node(path).map(_.data.utf8String)

  def getXML(path: Path): Option[Elem] = getText(path).filter(_.trim.nonEmpty).map(XML.loadString)

  def getChildren(path: Path): List[String] =
    waitFor(vivace ? GetChildren(path)).children.map(_.path.name).toList

  def getChildCount(path: Path): Int = getChildren(path).size

  /** Makes the node, and its missing parents; sets its data when it is absent, or always when overwrite. */
  def create(path: Path, data: Option[Array[Byte]], overwrite: Boolean): Unit = {
    (1 until path.parts.size).foreach(n => vivace ! CreateIfNotExists(Path(path.parts.take(n)), None, false))
    val bytes = data.map(ByteString(_))
    if (overwrite) vivace ! SetData(path, bytes.getOrElse(ByteString.empty), None)
    else vivace ! CreateIfNotExists(path, bytes, false)
  }

  def setText(path: Path, text: String): Unit = vivace ! SetData(path, ByteString(text), None)

  def setXML(path: Path, xml: Node): Unit = vivace ! SetData(path, ByteString(DomainKeeper.xml2bs(xml)), None)

  def delete(path: Path): Unit = vivace ! Delete(path)

  /** Whether the node, or its parent (a host for an engine), has an "alive" child. */
  def isAlive(path: Path): Boolean = exists(path / "alive") || exists(path.parent / "alive")
}

object DomainKeeper {
  def xml2bs(xml: Node): Array[Byte] = xml.toString.getBytes(java.nio.charset.StandardCharsets.UTF_8)
}

/** The helpers bound to one domain. */
case class TokenHelper(domain: Domain) {
  def dk: DomainKeeper = new DomainKeeper(com.alvator.api.VivaceSettings.getVivaceClient(domain))
}

object TokenHelper {
  def forDomain(domain: Domain): TokenHelper = TokenHelper(domain)
}
