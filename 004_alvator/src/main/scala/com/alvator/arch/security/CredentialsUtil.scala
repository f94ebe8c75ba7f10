package com.alvator.arch.security

import scala.concurrent.{ExecutionContext, Future}
import scala.xml.XML

import akka.actor.ActorRef
import akka.util.ByteString

import com.alvator.api.IdentityAPI.SessionPath
import com.alvator.api.VivaceAPI._
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.arch.{Credentials, Token, XMLUtil, node2Rich}
import com.alvator.ask._

/**
 * Sessions live in the domain's tree under /session/<token value> as
 * <session name timestamp admin><group name/>…</session>.
 */
object CredentialsUtil {

  def registerToken(vivace: ActorRef, creds: Credentials, shared: Boolean): Unit =
    vivace ! CreateIfNotExists(SessionPath / creds.token.value, Some(sessionData(creds)), shared)

  def removeToken(vivace: ActorRef, token: Token): Unit = vivace ! Delete(SessionPath / token.value)

  /** The credentials of a live session; a hit marks the session as used now, unless it ended meanwhile. */
  def lookup(vivace: ActorRef, token: Token)(implicit ec: ExecutionContext): Future[Option[Credentials]] =
    if (token.value.isEmpty || token.value.contains('/')) Future.successful(None)
    else (vivace ? GetData(SessionPath / token.value)).map(_.optData.map { nd =>
      val xml = XML.loadString(nd.data.utf8String)
      val creds = Credentials(token, xml ^ "@name", (xml ^ "@admin") == "true",
        (xml \ "group").map(XMLUtil.textOrFail(_, "@name")).toList)
      vivace ! SetData(SessionPath / token.value, sessionData(creds), Some(nd.modified))
      creds
    })

  private def sessionData(c: Credentials): ByteString = ByteString(
    <session name={c.username} timestamp={System.currentTimeMillis.toString} admin={c.isAdmin.toString}>{
      c.groups.map(g => <group name={g}/>)}</session>.toString)
}
