/*
 * Admin handlers that read and write per-domain settings through the client returned by
 * VivaceSettings.getVivaceClient: the cross-origin pattern, API keys, the web IDE lock and the
 * landing page. Reads ask the client and block on VivaceSettings.waitFor. Writes are sent with !
 * and not awaited, so OkResponse does not confirm that the value was stored. API keys are session
 * children whose names start with APIPrefix. Setters for the lock and the landing page then clear
 * the static route cache.
 */
package com.alvator.admin

import java.util.regex.Pattern

import scala.concurrent.ExecutionContextExecutor
import scala.util.{Failure, Success, Try}
import scala.xml.XML
import akka.actor.ActorSystem
import akka.util.CompactByteString
import com.alvator.api.IdentityAPI.{Impersonate, SessionPath}
import com.alvator.api.VivaceAPI._
import com.alvator.api.{AuditAPI, IdentitySettings, VivaceSettings}
import com.alvator.arch.security.{Authentication, CredentialsUtil}
import com.alvator.arch.{Audit, Credentials, Elixir, LoggingHelper2, Path, Token, XMLUtil}
import com.alvator.ask._
import com.alvator.api.AuditAPI.{AuditMessage, Success => ASuccess}
import com.alvator.api.ServiceAPI.IStaticRoute
import com.alvator.http.server._
import com.alvator.json.JsonFormatter._

object WebHandler extends LoggingHelper2 {
  val system: ActorSystem = Elixir.get(classOf[ActorSystem])
  implicit val exeCxt: ExecutionContextExecutor = system.dispatcher

  val CrossOriginPatternPath: Path = Path("/module/web/cross-origin-pattern")
  val ConfigLandingPagePath  : Path = Path("/config/page/landing")

  val APIPrefix = "api-"
  val WebIDELockPath: Path = Path("/module/web/ide/lock")

  /**
   * Returns the stored pattern trimmed, or empty text when the node holds no data.
   */
  def getCrossOriginPattern(): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    val nd = VivaceSettings.waitFor[GetDataResponse](vivace ? GetData(CrossOriginPatternPath))
    val pattern = nd.optData.map(_.data.utf8String.trim).getOrElse("")
    TextResponse(pattern)
  }

  /**
   * Pattern.compile is only a check; the raw pattern is what gets stored. For example "[a-z" fails
   * to compile and gives a 400 with nothing written.
   */
  def setCrossOriginPattern(pattern: String): Response = {
    // an empty pattern is accepted as is, anything else must be a valid regex
    if (pattern.length > 0) Try { Pattern.compile(pattern); pattern }
    else Success(pattern)
  } match {
    case Success(_) =>
      log.info(s"""Setting Cross-Object Resource Pattern to "$pattern"""")
      val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
      vivace ! SetData(CrossOriginPatternPath, CompactByteString(pattern), None)
      OkResponse

    case Failure(ex) =>
      log.warn(s"""Invalid pattern: "$pattern" $ex""")
      ErrorResponse(400, "Invalid pattern")
  }

  /**
   * token is "<domain>:<session name>"; credentials is the username followed by the sorted group
   * names, joined by spaces.
   */
  case class APIKey(token: String, credentials: String, lastAccess: Long)

  def getAPIKeys(): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    val prefix = s"${Authentication.domain.name}:"

    val nd = VivaceSettings.waitFor[NodeChildren](vivace ? GetChildren(SessionPath))
    // For example, in domain "d", child "api-x" whose XML names user "bob" in groups "b" and "a"
    // becomes APIKey("d:api-x", "bob a b", modified time).
    val keys = nd.children.filter(_.path.name.startsWith(APIPrefix)).map { nc =>
      val xml = XML.load(nc.data.iterator.asInputStream)
      val username = XMLUtil.textOrFail(xml, "@name")
      val groups = (xml \ "group").map(XMLUtil.textOrFail(_, "@name")).sorted.toList
      val lastAccess = nc.modified
      APIKey(prefix + nc.path.name, (username :: groups).mkString(" "), lastAccess)
    }
    JSONResponse(build(keys))
  }

  def addAPIKey(username: String): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    val identity = IdentitySettings.getIdentityRoot

    // Impersonate issues a fresh token for the user, which is only temporary in both branches
    // below.
    val creds = VivaceSettings.waitFor[Credentials](identity ? Impersonate(Authentication.domain, username, "elx.apikeys"))
    if (creds.isAdmin) {
      log.error("Attempt to create API Key for admin user")
      CredentialsUtil.removeToken(vivace, creds.token)
      ForbiddenResponse
    } else {
      // The new token name is "api-" plus the impersonation token's value. It is registered before
      // the original is removed, so exactly one token for the user remains.
      val newName = s"$APIPrefix${creds.token.value}"
      val apiCreds = creds.copy(token = Token(Authentication.domain, newName))
      CredentialsUtil.registerToken(vivace, apiCreds, false)
      CredentialsUtil.removeToken(vivace, creds.token)

      val component = AuditAPI.Component("WebServices", "APIKey")
      Audit.record(AuditMessage(Authentication.domain.name, "", component, ASuccess(username, "given API Key", apiCreds.token.toString)))
      OkResponse
    }
  }

  def deleteAPIKey(key: String): Response = {
    val prefix = s"${Authentication.domain.name}:"
    // Only keys in the "<domain>:api-..." form that getAPIKeys produces are accepted. Anything
    // else gives NotFound, so sessions without APIPrefix are never deleted here.
    if (key.startsWith(prefix)) {
      val session = key.stripPrefix(prefix)
      if (session.startsWith(APIPrefix)) {
        log.info(s"Deleting token $session")
        val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
        vivace ! Delete(SessionPath / session)
        val component = AuditAPI.Component("WebServices", "APIKey")
        Audit.record(AuditMessage(Authentication.domain.name, "", component, ASuccess("", "revoked API Key", key)))
        OkResponse
      } else NotFoundResponse
    } else NotFoundResponse
  }

  def getLockWebIde(): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    val nd = VivaceSettings.waitFor[GetDataResponse](vivace ? GetData(WebIDELockPath))
    // locked unless explicitly stored otherwise
    nd.optData match {
      // The comparison is exact after trimming, so a stored "TRUE" reads as "false".
      case Some(data) => TextResponse((data.data.utf8String.trim == "true").toString)
      case _ => TextResponse("true")
    }
  }

  def setLockWebIde(b: Boolean): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    // The response is the one from clearCache, sent after the write.
    vivace ! SetData(WebIDELockPath, CompactByteString(b.toString), None)
    clearCache()
  }

  def clearCache(): Response = {
    // The static route is looked up on each call rather than cached.
    val sr = Elixir.get(classOf[IStaticRoute])
    sr.clearCache()
    OkResponse
  }

  def getLandingPage(): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)

    val nd = VivaceSettings.waitFor[GetDataResponse](vivace ? GetData(ConfigLandingPagePath))
    nd.optData match {
      // The stored value is returned untrimmed. When nothing is stored, "/po/index.html" is the
      // default.
      case Some(page) => TextResponse(page.data.utf8String)
      case _ => TextResponse("/po/index.html")
    }
  }

  def putLandingPage(newPage: String): Response = {
    val vivace = VivaceSettings.getVivaceClient(Authentication.domain)
    // Normalisation: blank input gives "/po/index.html", "home.html" becomes "/home.html" and " /x
    // " becomes "/x".
    val safePage = if (newPage.trim == "") "/po/index.html"
    else if (newPage.trim.charAt(0) != '/') s"/${newPage.trim}"
    else newPage.trim
    vivace ! SetData(ConfigLandingPagePath, CompactByteString(safePage), None)
    clearCache()
    OkResponse
  }
}
