/*
 * These are the messages of the user-group service, sent to a domain's client. The ones extending
 * Replyable name the reply type they expect. Reads such as GetUsers and GetGroups carry no
 * credentials, while changes carry the caller's Credentials. Per-user config is stored and fetched
 * by path as raw bytes.
 */
package com.alvator.api

import akka.actor.ActorRef
import akka.util.ByteString

import com.alvator.arch.{Credentials, Domain, LogMessage, Path}
import com.alvator.ask.Replyable

/** Users, groups and the functions constrained to some of them; and each user's own settings. */
object UserGroupAPI {
  /**
   * Because this is an Option, a reply can carry no bytes at all.
   */
  case class UserConfig(contents: Option[ByteString])

  case class GetUserConfig(credentials: Credentials, path: Path) extends Replyable[UserConfig]
  case class SetUserConfig(credentials: Credentials, path: Path, contents: ByteString)
  case class DeleteUserConfig(credentials: Credentials, path: Path)

  case class UserNames(names: Seq[String])
  /**
   * Replies with UserNames. GetGroupNames below reuses the same reply type for group names.
   */
  case object GetUserNames extends Replyable[UserNames]
  case object GetGroupNames extends Replyable[UserNames]

  case class User(name: String, fullName: String, email: String, groups: Seq[String], enabled: Boolean)
  /** A change of a user: the fields given. */
  case class OptUser(name: String, fullName: Option[String], email: Option[String], groups: Option[Seq[String]],
    enabled: Option[Boolean])
  case class Group(name: String, description: String)
  /** A function only the named users and groups may use. */
  case class Function(name: String, users: Set[String])
  case class ChangePasswordInfo(name: String, oldpass: String, newpass: String)
  case class ChangeEMailInfo(name: String, pass: String, newemail: String)

  case object GetUsers extends Replyable[Seq[User]]
  /**
   * Looked up by name alone, with no credentials.
   */
  case class GetUser(name: String) extends Replyable[User]
  case class AddUser(credentials: Credentials, user: User, password: String) extends Replyable[LogMessage]
  /**
   * Takes an OptUser, so a partial change, unlike AddUser's full User plus password.
   */
  case class PutUser(credentials: Credentials, user: OptUser)
  case class DeleteUser(credentials: Credentials, name: String)
  /**
   * Needs the old password alongside the new one. The reply is a LogMessage, not the updated user.
   */
  case class ChangeUserPassword(credentials: Credentials, name: String, oldpass: String, newpass: String)
    extends Replyable[LogMessage]
  case class ChangeUserEMail(credentials: Credentials, name: String, pass: String, newemail: String)
    extends Replyable[LogMessage]
  /**
   * names is a Set, so duplicate names collapse. enable gives the one state for every named user.
   */
  case class BulkEnable(credentials: Credentials, enable: Boolean, names: Set[String])

  case object GetGroups extends Replyable[Seq[Group]]
  case class GetGroup(name: String) extends Replyable[Group]
  case class PutGroup(credentials: Credentials, group: Group)
  case class DeleteGroup(credentials: Credentials, name: String)

  /**
   * Sealed, so a match on IsFunctionAllowed's reply over Allowed and Denied is checked for
   * exhaustiveness.
   */
  sealed trait FunctionAccess
  case class FunctionAccessAllowed(name: String) extends FunctionAccess
  case class FunctionAccessDenied(name: String) extends FunctionAccess

  case object GetConstrainedFunctions extends Replyable[Seq[Function]]
  case class GetFunction(name: String) extends Replyable[Function]
  case class PutFunction(credentials: Credentials, function: Function)
  case class IsFunctionAllowed(credentials: Credentials, name: String) extends Replyable[FunctionAccess]
}

object UserGroupSettings {
  /**
   * ServiceSettings.client builds the ActorRef from the usergroup factory on a domain's first call
   * and returns the cached one afterwards. With no factory registered, it throws
   * IllegalStateException.
   */
  def getUserGroupClient(domain: Domain): ActorRef = ServiceSettings.client("usergroup", domain)
}
