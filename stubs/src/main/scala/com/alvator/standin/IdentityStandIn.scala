// Stand-in for the sign-in service: users with SHA-512 password hashes in
// <data folder>/identity/users (lines "domain user hash group,group"; group "admin" makes an
// admin), seeded from the resource identity/users when absent; users the user-group stand-in disabled
// can't sign in. Sessions go to the domain's tree.
package com.alvator.standin

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import java.security.SecureRandom

import scala.collection.JavaConverters._
import scala.xml.XML

import akka.actor.{Actor, Status}
import akka.pattern.pipe

import com.alvator.api.IdentityAPI._
import com.alvator.api.VivaceAPI.{Delete, GetChildren}
import com.alvator.api.VivaceSettings
import com.alvator.arch.{Credentials, Crypt, Domain, LoggingHelper2, Token, enrichInputStream, node2Rich}
import com.alvator.arch.security.CredentialsUtil
import com.alvator.ask._
import com.alvator.http.server.ExceptionResponse

class IdentityStandIn(dir: File) extends Actor with LoggingHelper2 {
  import context.dispatcher

  import IdentityStandIn._

  private val usersFile = new File(dir, "users")
  if (!usersFile.exists) {
    dir.mkdirs()
    Files.write(usersFile.toPath, getClass.getResourceAsStream("/identity/users").contents)
  }

  private def users: Seq[User] = IdentityStandIn.users(usersFile)

  private val random = new SecureRandom

  private def session(u: User): Credentials = {
    val value = Array.fill(24)(random.nextInt(256)).map("%02x".format(_)).mkString
    val creds = Credentials(Token(u.domain, value), u.name, u.groups.contains("admin"), u.groups)
    CredentialsUtil.registerToken(VivaceSettings.getVivaceClient(u.domain), creds, true)
    creds
  }

  private def refuse(msg: String): Unit = sender() ! Status.Failure(new ExceptionResponse(403, Some(msg)))

  def receive: Receive = {
    case Login(domain, username, password) =>
      val hash = Crypt.hashSHA512(username, password).value
      users.find(u => u.domain == domain && u.name == username && u.hash == hash &&
        UserGroupStandIn.enabled(new File(dir.getParentFile, domain.name), username)) match {
        case Some(u) => sender() ! session(u)
        case None =>
          log.info(s"Failed login: $domain $username")
          refuse("Invalid user name or password")
      }

    case Impersonate(domain, username, by) =>
      users.find(u => u.domain == domain && u.name == username) match {
        case Some(u) =>
          log.info(s"$by impersonates $domain $username")
          sender() ! session(u)
        case None => refuse(s"No user $username")
      }

    case Logout(token) => CredentialsUtil.removeToken(VivaceSettings.getVivaceClient(token.domain), token)

    case CleanSessions(creds, secs) if creds.isAdmin =>
      val vivace = VivaceSettings.getVivaceClient(creds.token.domain)
      val before = System.currentTimeMillis - secs * 1000L
      (vivace ? GetChildren(SessionPath)).map { nc =>
        val old = nc.children.filter(nd => (XML.loadString(nd.data.utf8String) ^ "@timestamp").toLong < before)
        old.foreach(nd => vivace ! Delete(nd.path))
        CleanedCount(old.size)
      }.pipeTo(sender())

    case CleanSessions(_, _) => refuse("Only admins clean sessions")
  }
}

object IdentityStandIn {
  case class User(domain: Domain, name: String, hash: String, groups: List[String])

  def users(usersFile: File): Seq[User] = Files.readAllLines(usersFile.toPath, UTF_8).asScala
    .map(_.trim).filter(l => l.nonEmpty && !l.startsWith("#")).map(_.split("\\s+")).collect {
      case Array(d, n, h, g) => User(Domain(d), n, h, g.split(',').toList)
      case Array(d, n, h) => User(Domain(d), n, h, Nil)
    }
}
