/*
 * Serves a per-domain HTTP admin API as an Akka actor whose constructor registers the route table,
 * each route mapping to a handler that returns a Future[Response]. Content, rename and user
 * requests go to the domain's vivace client, store and filesystem requests to a DaCapo client,
 * indexing to an indexer client, and licence checks run locally. Handlers using ask (?) answer
 * after the target replies, while those using tell (!) answer OK at once without learning the
 * outcome. Users are JSON nodes under /admin/user, with passwords stored as a SHA-512 hash salted
 * by the user name. The companion object creates one actor per domain on first lookup.
 */
package com.alvator.domain

import scala.collection.JavaConverters._
import scala.collection.concurrent.{Map => CMap}
import scala.concurrent.Future

import java.util.concurrent.ConcurrentHashMap

import akka.actor.{Actor, ActorRef, ActorSystem, Props}
import akka.util.CompactByteString

import org.json4s._
import org.json4s.native.JsonParser.parse

import com.alvator.api._
import com.alvator.ask._
import com.alvator.arch._
import com.alvator.arch.security.Authentication.credentials
import com.alvator.http.server._
import com.alvator.json.JsonFormatter.build

object VivaceService {

  /**
   * One actor per domain, shared by every caller of lookup, so all requests for a domain go
   * through the same VivaceService instance.
   */
  private val actorMap: CMap[Domain, ActorRef] = new ConcurrentHashMap[Domain, ActorRef]().asScala

  case class VivaceItem(name: String, path: String)
  case class VivaceInfo(name: String, path: String, text: String)
  case class VivaceTreeInfo(ancestors: List[VivaceItem], self: VivaceInfo, children: List[VivaceItem])

  case class UserInfo(name: String, email: String)
  case class User(name: String, password: String, email: String)
  case class OptionUser(name: String, password: Option[String], email: Option[String])

  /**
   * The lock keeps concurrent first lookups for the same domain from each building an actor;
   * buildActor runs only when the map has no entry for the domain.
   */
  def lookup(domain: Domain): ActorRef = actorMap.synchronized { actorMap.getOrElseUpdate(domain, buildActor(domain)) }

  /**
   * Takes the ActorSystem from the Elixir registry and starts a fresh VivaceService bound to this
   * domain.
   */
  private def buildActor(domain: Domain): ActorRef = {
    val system = Elixir.get(classOf[ActorSystem])
    system.actorOf(Props(new VivaceService(domain)))
  }
}

class VivaceService(domain: Domain)
    extends Actor
    with AsyncService
    with AsyncStepMethodHandler
    with ShutdownHandler
    with LoggingHelper2 {

  import ImportExport.{exportNodes, importNodes}
  import VivaceAPI._
  import VivaceSettings.DefaultTimeout
  import VivaceService._

  /**
   * The actor's dispatcher is the execution context for every Future(...) and map in the handlers
   * below.
   */
  implicit val exeCxt = context.dispatcher

  val vivace = VivaceSettings.getVivaceClient(domain)

  get ("/tree", getTree(Path(Nil)))
  get ("/tree/*", getTree(Path(params(":splat"))))
  get ("/content", getContent(Path(Nil)))
  get ("/user", getUsers)
  get ("/store", getStores)
  get ("/content/*", getContent(Path(params(":splat"))))
  get ("/metrics/cluster", getClusterMetrics)
  get ("/filesystem", getFileSystems)
  put ("/content", putContent(Path(Nil), request.bodyBytes))
  put ("/content/*", putContent(Path(params(":splat")), request.bodyBytes))
  put ("/user/:name", putUser(params(":name"), request.bodyText))
  put ("/store/:name", putStore(params(":name"), request.bodyBytes))
  // Searchable is true whenever a "searchable" parameter is present, whatever its value.
  put ("/filesystem/:name", setSearchable(params(":name"), params.contains("searchable")))
  post("/content/*", postContent(Path(params(":splat")), request.bodyBytes))
  post("/export-content", exportNodes(domain, vivace, Path(Nil)))
  post("/export-content/*", exportNodes(domain, vivace, Path(params(":splat"))))
  post("/import-content", importNodes(vivace, Path(Nil), request))
  post("/import-content/*", importNodes(vivace, Path(params(":splat")), request))
  post("/store-compact/:name", doCompact(params(":name")))
  // Without a "to" parameter, the request gets a 400 response and vivace is never asked.
  post("/rename/*", params.get("to") match {
    case Some(to) => rename(Path(params(":splat")), to)
    case None     => Future(BadRequestResponse)
  })
  post ("/user", postUser(request.bodyText))
  post ("/filesystem/:name", addFileSystem(request.bodyText))
  post ("/filesystem-index/:name", doIndex(params(":name")))
  delete("/user/:name", deleteUser(params(":name")))
  delete("/content/*", deleteContent(Path(params(":splat"))))
  delete("/filesystem/:name", deleteFileSystem(params(":name")))
  post("/validate-licence", validateLicence(request.bodyText))
  delete("/store/:name", deleteStore(params(":name")))

  /**
   * Ancestors come from the parent up to the root and are then reversed, so for /a/b/c
   * buildAncestors(/a/b) gives [b, a, root] and the response lists [root, a, b]; the root itself
   * has none. Because of the for-comprehension, the children request is sent only after info has
   * completed.
   */
  def getTree(path: Path): Future[Response] = {
    log.debug("getTree " + path)
    val ancestors = if (path.isEmpty) Nil
      else buildAncestors(path.parent).reverse

    for {
      selfInfo <- info(path)
      children <- children(path)
    }
    yield JSONResponse(build(VivaceTreeInfo(ancestors, selfInfo, children)))
  }

  def getContent(path: Path): Future[Response] = {
    log.debug("getContent " + path)

    // Nodes with bracketed names are returned as raw bytes, all others decoded as UTF-8 text; a
    // missing node still answers OkResponse, not not-found.
    vivace ? GetData(path) map { reply =>
      reply.optData map { nd =>
        if (isBinary(path)) DataResponse(200, "application/octet-stream", nd.data)
        else StringResponse("text/plain", nd.data.utf8String)
      } getOrElse OkResponse
    }
  }

  def putContent(path: Path, bytes: Array[Byte]): Future[Response] = {
    log.debug("putContent " + path)
    // Tell with no reply, so the OK below is sent before the write happens and a failed write is
    // not reported.
    vivace ! SetData(path, CompactByteString(bytes), None)
    Future(OkResponse)
  }

  def postContent(path: Path, bytes: Array[Byte]): Future[Response] = {
    log.debug("postContent " + path)

    // The reply's content is ignored; the OK only waits for vivace to answer.
    vivace ? CreateIfNotExistsOk(path, Some(CompactByteString(bytes)), false) map { reply =>
      OkResponse
    }
  }

  def deleteContent(path: Path): Future[Response] = {
    vivace ! Delete(path)
    Future(OkResponse)
  }

  def rename(path: Path, to: String): Future[Response] = {
    log.debug("rename " + path + " to " + to)

    // Collects each character of the new name that appears in DisallowedChars; any hit ends the
    // request with a 400 listing them, before vivace is asked.
    val disallowed = to.toSet.filter(c => DisallowedChars.contains(c))
    if (disallowed.nonEmpty) Future(ErrorResponse(400, Some(s"Characters disallowed: $disallowed")))
    else vivace ? RenameOk(path, to) map {
      case RenameSuccess      => OkResponse
      case RenameFail(logMsg) =>
        // The failure is logged here, and its message is also returned to the client in the 400
        // body.
        logMsg.log(log)
        ErrorResponse(400, Some(logMsg.msg))
    }
  }

  def getUsers(): Future[Response] = {
    implicit val jsonFormats = DefaultFormats

    vivace ? GetChildren(Path("/admin/user")) map { reply =>
      // Extracting to UserInfo keeps only name and email, so stored password hashes are not
      // returned; a child whose JSON lacks either field fails the whole future.
      val data = reply.children.map(nd => parse(nd.data.utf8String).extract[UserInfo]).toList
      JSONResponse(build(data))
    }
  }

  def putUser(name: String, body: String): Future[Response] = {
    implicit val jsonFormats = DefaultFormats

    val userPath = Path("/admin/user") / name
    // Password and email are optional in the body; an absent field leaves the stored value
    // unchanged.
    val optUser = parse(body).extract[OptionUser]

    // A body name different from the URL name throws IllegalArgumentException synchronously,
    // before any future is created.
    require(optUser.name == name)

    vivace ? GetData(userPath) map { reply =>
      reply.optData match {
        case Some(nd) =>
          val user = parse(nd.data.utf8String).extract[User]
          // Email is applied first, then a new password is hashed with the user's name, the same
          // scheme postUser uses.
          val newUser = build(updatePassword(updateEmail(user, optUser.email), optUser.password))
          vivace ! SetData(userPath, CompactByteString(newUser), None)
          OkResponse
        case None => NotFoundResponse
      }
    }
  }

  /**
   * CreateOk fails if the node already exists, which becomes a 400 rather than overwriting the
   * user.
   */
  def postUser(body: String): Future[Response] = {
    implicit val jsonFormats = DefaultFormats

    val user = parse(body).extract[User]
    val userPath = Path("/admin/user") / user.name
    // The plain password is replaced by its SHA-512 hash, salted by the user name, before anything
    // is stored.
    val cryptUser = user.copy(password = Crypt.hashSHA512(user.name, user.password).value)
    val json = CompactByteString(build(cryptUser))

    vivace ? CreateOk(userPath, Some(json)) map {
      case reply: SetDataSuccess =>
        log.info(s"DMUser ${user.name} created")
        OkResponse
      case reply: SetDataFail =>
        log.warn(s"Unable to create DMUser ${user.name} - perhaps the user already exists")
        ErrorResponse(400)
    }
  }

  def deleteUser(name: String): Future[Response] = {
    val userPath = Path("/admin/user") / name
    vivace ! Delete(userPath)
    Future(OkResponse)
  }

  def validateLicence(text: String): Future[Response] = {
    log.info(s"Validating licence (len=${text.length})")

    // Both a licence text that does not load and a failed property check give 400 with the
    // message; only a licence passing every check gets OK.
    Licence.loadLicence(text) match {
      case Left(msg)    => Future(ErrorResponse(400, Some(msg)))
      case Right(props) => checkProps(props) match {
        case Some(msg) => Future(ErrorResponse(400, Some(msg)))
        case None      => Future(OkResponse)
      }
    }
  }

  def getClusterMetrics(): Future[Response] = {
    val metrics = MetricsSettings.getMetricsModule
    metrics ? MetricsAPI.GetClusterMetrics map { reply =>
      JSONResponse(build(reply))
    }
  }

  /**
   * Checks run in order and stop at the first failure: domain, product, major version, expiry. A
   * missing domain defaults to the current one and passes, a missing product becomes "undefined",
   * and a missing or non-numeric major-version counts as 0. Major version 5 against product
   * version 4 passes, 3 is rejected.
   */
  private def checkProps(props: Map[String, String]): Option[String] = {
    val domainName = props.getOrElse("domain", domain.name)
    if (domainName != domain.name) Some(s"Licence domain=$domainName does not match ${domain.name}")
    else {
      val productName = props.getOrElse("product", "undefined")
      val majorVersion = props.get("major-version") flatMap (_.toOptInt) getOrElse 0
      val product = Elixir.get(classOf[Product])
      // Option(...) guards a null from the registry before product.name is read.
      if (Option(product).isEmpty) Some("No product definition installed")
      else if (productName != product.name) Some(s"Licence product=$productName does not match ${product.name}")
      else if (majorVersion < product.majorVersion)
        Some(s"Licence major-version=$majorVersion does not match product ${product.majorVersion}")
      else verifyExpiry(props)
    }
  }

  private def verifyExpiry(props: Map[String, String]): Option[String] = Licence.verifyExpiry(props) match {
    case Left(msg) => Some(msg)
    case Right(_)  => None
  }

  def getStores(): Future[Response] = {
    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    dacapo ? DaCapoAPI.GetStores(credentials) map { reply =>
      // Stores are sorted by name so the listing order is stable, then serialised with
      // StoreStorage rather than the JSON builder.
      JSONResponse(DaCapoAPI.StoreStorage.write(reply.toList.sortBy(_.name)).utf8String)
    }
  }

  def putStore(name: String, bytes: Array[Byte]): Future[Response] = {
    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    implicit val jsonFormats = DefaultFormats
    val info = DaCapoAPI.StoreStorage.read(CompactByteString(bytes))
    dacapo ? DaCapoAPI.SaveStore(credentials, info) map { _ =>
      OkResponse
    }
  }

  def deleteStore(name: String): Future[Response] = {
    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    dacapo ! DaCapoAPI.DeleteStore(credentials, name)
    Future(OkResponse)
  }

  def getFileSystems(): Future[Response] = {
    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    dacapo ? DaCapoAPI.GetFileSystems(credentials) map { reply =>
      JSONResponse(build(reply.fss.toList.sortBy(_.name)))
    }
  }

  def addFileSystem(info: String): Future[Response] = {
    val dacapo = DaCapoSettings.getDaCapoClient(domain)

    implicit val jsonFormats = DefaultFormats
    val fsInfo = parse(info).extract[DaCapoAPI.FileSystemInfo]

    log.info("addFileSystem(" + fsInfo + ")")

    dacapo ? DaCapoAPI.AddFileSystemOk(credentials, fsInfo) map { fs =>
      log.info("FileSystem created: " + fs)
      OkResponse
    }
  }

  def doIndex(fs: String): Future[Response] = {
    log.info("doIndex(" + fs + ")")

    val indexer = IndexerSettings.getIndexerClient(domain)
    // Tell, so indexing runs after the OK is already returned.
    indexer ! IndexerAPI.IndexNow(Path(fs), true)

    Future(OkResponse)
  }

  def setSearchable(fs: String, searchable: Boolean): Future[Response] = {
    log.info(s"setSearchable($fs,$searchable)")

    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    dacapo ! DaCapoAPI.SetSearchable(credentials, fs, searchable)

    Future(OkResponse)
  }

  def doCompact(store: String): Future[Response] = {
    log.info("doCompact(" + store + ")")

    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    dacapo ? DaCapoAPI.CompactStore(credentials, store) map { reply =>
      // The compaction result is returned as plain text of reply.value.
      TextResponse(reply.value.toString)
    }
  }

  def deleteFileSystem(fs: String): Future[Response] = {
    log.info("deleteFileSystem(" + fs + ")")

    val dacapo = DaCapoSettings.getDaCapoClient(domain)
    // Waits for DaCapo to reply but ignores the reply's content.
    dacapo ? DaCapoAPI.DeleteOk(credentials, Path(fs)) map { logMsg =>
      OkResponse
    }
  }

  /**
   * None returns the user unchanged.
   */
  private def updateEmail(u: User, optEmail: Option[String]): User = {
    optEmail map { email =>
      u.copy(email = email)
    } getOrElse u
  }

  private def updatePassword(u: User, optPass: Option[String]): User = {
    optPass map { pass =>
      val cryptPass = Crypt.hashSHA512(u.name, pass)
      u.copy(password = cryptPass.value)
    } getOrElse u
  }

  private def children(path: Path): Future[List[VivaceItem]] = {
    vivace ? GetChildPaths(path) map { reply =>
      // Child names are sorted, and each item's path is the child name joined onto the parent
      // path.
      reply.children.toList.sorted.map(s => VivaceItem(s, (path / s).toString))
    }
  }

  private def info(path: Path): Future[VivaceInfo] = {
    // Binary nodes are never fetched and get empty text; a missing text node also gets empty text
    // rather than failing.
    if (isBinary(path)) Future(VivaceInfo(path.name, path.toString, ""))
    else vivace ? GetData(path) map { reply =>
      reply.optData map {
        nd => VivaceInfo(path.name, path.toString, nd.data.utf8String)
      } getOrElse VivaceInfo(path.name, path.toString, "")
    }
  }

  // binary nodes are named in square brackets, e.g. "[image]"
  private def isBinary(path: Path): Boolean = path.name.startsWith("[") && path.name.endsWith("]")

  /**
   * The recursion climbs one parent per call and ends at a path with no parts, adding a root item
   * named "" at "/"; the list runs from nearest to root.
   */
  private def buildAncestors(path: Path): List[VivaceItem] = {
    if (path.parts.isEmpty) List(VivaceItem("", "/"))
    else VivaceItem(path.name, path.toString) :: buildAncestors(path.parent)
  }
}
