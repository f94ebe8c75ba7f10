package com.alvator.api

import akka.actor.ActorRef
import akka.util.ByteString

import com.alvator.arch.{Credentials, Domain, Path}
import com.alvator.ask.Replyable

/** Users' and groups' data; so far each user's own settings. */
object UserGroupAPI {
  case class UserConfig(contents: Option[ByteString])

  case class GetUserConfig(credentials: Credentials, path: Path) extends Replyable[UserConfig]
  case class SetUserConfig(credentials: Credentials, path: Path, contents: ByteString)
  case class DeleteUserConfig(credentials: Credentials, path: Path)

  case class UserNames(names: Seq[String])
  case object GetUserNames extends Replyable[UserNames]
}

object UserGroupSettings {
  def getUserGroupClient(domain: Domain): ActorRef = ServiceSettings.client("usergroup", domain)
}
