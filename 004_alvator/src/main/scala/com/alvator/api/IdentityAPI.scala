package com.alvator.api

import akka.actor.ActorRef

import com.alvator.arch.{Credentials, Domain, Path, Token}
import com.alvator.ask.Replyable

/** Sign-in: sessions are made by Login and Impersonate and kept in the domain's tree. */
object IdentityAPI {
  val SessionPath = Path(List("session"))

  case class Login(domain: Domain, username: String, password: String) extends Replyable[Credentials]
  case class Impersonate(domain: Domain, username: String, by: String) extends Replyable[Credentials]
  case class Logout(token: Token)
  /** Ends the caller's domain's sessions unused for longer than timeSecs (admins only). */
  case class CleanSessions(credentials: Credentials, timeSecs: Int) extends Replyable[CleanedCount]
  case class CleanedCount(value: Int)
}

object IdentitySettings {
  def getIdentityRoot: ActorRef = ServiceSettings.service("identity")
}
