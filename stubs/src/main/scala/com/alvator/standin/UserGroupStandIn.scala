// Stand-in for a domain's user and group service: each signed-in user's settings, kept as files
// under <data folder>/<domain>/user-config/<user>/; the users are the sign-in stand-in's (name, password
// hash, groups), their names, e-mails and enabled flags, the groups and the constrained functions are kept
// in <data folder>/<domain>/usergroup.json. Only admins change others' data.
package com.alvator.standin

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import akka.actor.{Actor, Status}
import akka.util.ByteString

import com.alvator.api.UserGroupAPI._
import org.json4s.DefaultFormats
import org.json4s.native.JsonMethods.parse

import com.alvator.arch.{Credentials, Crypt, Domain, LogMessage, LoggingHelper2, Path}
import com.alvator.arch.LogMessage.ErrorCode
import com.alvator.json.JsonFormatter
import com.alvator.http.server.ExceptionResponse

class UserGroupStandIn(domainDir: File) extends Actor with LoggingHelper2 {

  /** The settings file of a signed-in user; None for anonymous callers and for "." or ".." parts. */
  private def file(c: Credentials, path: Path): Option[File] =
    if (c.isAnon || path.isEmpty || (c.username :: path.parts).exists(p => p == "." || p == "..")) None
    else Some(new File(new File(domainDir, "user-config/" + c.username), path.parts.mkString("/")))

  def receive: Receive = {
    case GetUserConfig(c, path) => file(c, path) match {
      case Some(f) =>
        sender() ! UserConfig(if (f.isFile) Some(ByteString(Files.readAllBytes(f.toPath))) else None)
      case None => sender() ! Status.Failure(new ExceptionResponse(403))
    }
    case SetUserConfig(c, path, contents) => file(c, path) match {
      case Some(f) =>
        f.getParentFile.mkdirs()
        Files.write(f.toPath, contents.toArray)
      case None => log.warn(s"Settings of ${c.username} not kept at $path")
    }
    case DeleteUserConfig(c, path) => file(c, path).foreach(_.delete())
    case GetUserNames => sender() ! UserNames(accounts.map(_.name))
    case m => try answer(m).foreach(sender() ! _) catch { case ex: Exception => sender() ! Status.Failure(ex) }
  }

  import UserGroupStandIn._
  private val domain = Domain(domainDir.getName)
  private val usersFile = new File(domainDir.getParentFile, "identity/users")
  private def all = IdentityStandIn.users(usersFile)
  private def accounts = all.filter(_.domain == domain)
  private def account(name: String) =
    accounts.find(_.name == name).getOrElse(throw new ExceptionResponse(404, Some(s"No user $name")))
  private def saveAccounts(f: Seq[IdentityStandIn.User] => Seq[IdentityStandIn.User]): Unit = {
    val lines = f(all).map(u => s"${u.domain.name} ${u.name} ${u.hash} ${u.groups.mkString(",")}".trim + "\n")
    Files.write(usersFile.toPath, lines.mkString.getBytes(UTF_8))
  }
  private def store = UserGroupStandIn.store(domainDir)
  private def save(s: Store): Unit = {
    domainDir.mkdirs()
    Files.write(storeFile(domainDir).toPath, JsonFormatter.build(s).getBytes(UTF_8))
  }
  private def user(a: IdentityStandIn.User) = {
    val p = store.profiles.getOrElse(a.name, Profile("", "", true))
    User(a.name, p.fullName, p.email, a.groups, p.enabled)
  }
  private def groups = store.groups ++
    accounts.flatMap(_.groups).distinct.filterNot(g => store.groups.exists(_.name == g)).map(Group(_, ""))
  private def hash(name: String, pass: String) = Crypt.hashSHA512(name, pass).value
  private def admin(c: Credentials)(f: => Unit): Option[Any] = {
    if (c.isAdmin) f else log.warn(s"${c.username} may not change users or groups")
    None
  }

  private def answer(m: Any): Option[Any] = m match {
    case GetGroupNames => Some(UserNames(groups.map(_.name)))
    case GetUsers => Some(accounts.map(user))
    case GetUser(name) => Some(user(account(name)))
    case AddUser(c, u, _) if !c.isAdmin => Some(ErrorCode(403, "Only admins add users"))
    case AddUser(_, u, _) if accounts.exists(_.name == u.name) => Some(ErrorCode(409, s"User ${u.name} exists"))
    case AddUser(_, u, pass) =>
      saveAccounts(_ :+ IdentityStandIn.User(domain, u.name, hash(u.name, pass), u.groups.toList))
      save(store.copy(profiles = store.profiles + (u.name -> Profile(u.fullName, u.email, u.enabled))))
      Some(LogMessage.None)
    case PutUser(c, u) => admin(c) {
      val old = user(account(u.name))
      val newGroups = u.groups.getOrElse(old.groups).toList
      saveAccounts(_.map(a => if (a.domain == domain && a.name == u.name) a.copy(groups = newGroups) else a))
      save(store.copy(profiles = store.profiles + (u.name -> Profile(u.fullName.getOrElse(old.fullName),
        u.email.getOrElse(old.email), u.enabled.getOrElse(old.enabled)))))
    }
    case DeleteUser(c, name) => admin(c) {
      saveAccounts(_.filterNot(a => a.domain == domain && a.name == name))
      save(store.copy(profiles = store.profiles - name))
    }
    case ChangeUserPassword(c, name, oldpass, newpass) =>
      if (c.username != name && !c.isAdmin) Some(ErrorCode(403, "Only admins change others' passwords"))
      else if (account(name).hash != hash(name, oldpass)) Some(ErrorCode(403, "Wrong password"))
      else {
        saveAccounts(_.map(a =>
          if (a.domain == domain && a.name == name) a.copy(hash = hash(name, newpass)) else a))
        Some(LogMessage.None)
      }
    case ChangeUserEMail(c, name, pass, email) =>
      if (c.username != name && !c.isAdmin) Some(ErrorCode(403, "Only admins change others' e-mails"))
      else if (account(name).hash != hash(name, pass)) Some(ErrorCode(403, "Wrong password"))
      else {
        val old = user(account(name))
        save(store.copy(profiles = store.profiles + (name -> Profile(old.fullName, email, old.enabled))))
        Some(LogMessage.None)
      }
    case BulkEnable(c, enable, names) => admin(c) {
      val s = store
      val users = accounts.filter(a => names(a.name)).map(user)
      save(s.copy(profiles = s.profiles ++ users.map(u => u.name -> Profile(u.fullName, u.email, enable))))
    }
    case GetGroups => Some(groups)
    case GetGroup(name) =>
      Some(groups.find(_.name == name).getOrElse(throw new ExceptionResponse(404, Some(s"No group $name"))))
    case PutGroup(c, g) => admin(c)(save(store.copy(groups = store.groups.filter(_.name != g.name) :+ g)))
    case DeleteGroup(c, name) => admin(c) {
      save(store.copy(groups = store.groups.filter(_.name != name)))
      saveAccounts(_.map(a => if (a.domain == domain) a.copy(groups = a.groups.filter(_ != name)) else a))
    }
    case GetConstrainedFunctions => Some(store.functions)
    case GetFunction(name) => Some(store.functions.find(_.name == name).getOrElse(Function(name, Set())))
    case PutFunction(c, fn) =>
      admin(c)(save(store.copy(functions = store.functions.filter(_.name != fn.name) :+ fn)))
    case IsFunctionAllowed(c, name) =>
      val allowed =
        c.isAdmin || store.functions.find(_.name == name).forall(f => (c.username +: c.groups).exists(f.users))
      Some(if (allowed) FunctionAccessAllowed(name) else FunctionAccessDenied(name))
  }
}

object UserGroupStandIn {
  case class Profile(fullName: String, email: String, enabled: Boolean)
  case class Store(profiles: Map[String, Profile], groups: Seq[Group], functions: Seq[Function])

  private implicit val formats: DefaultFormats.type = DefaultFormats

  def storeFile(domainDir: File) = new File(domainDir, "usergroup.json")

  def store(domainDir: File): Store = if (!storeFile(domainDir).isFile) Store(Map(), Nil, Nil)
    else parse(new String(Files.readAllBytes(storeFile(domainDir).toPath), UTF_8)).extract[Store]

  /** Whether the user may sign in. */
  def enabled(domainDir: File, name: String): Boolean = store(domainDir).profiles.get(name).forall(_.enabled)
}
