/*
 * Receives POST requests on the file store, chooses a handler from the "action" query parameter
 * and turns each action into a message for the dacapo actor. Most handlers send with
 * fire-and-forget tell and answer OK at once, without waiting for the actor to act. Handlers that
 * need a result (metadata, paths, backup results) ask the actor and map its reply into a JSON,
 * XML, text or error response. Each request gets a new PostHandler built from the actor system,
 * the dacapo actor, the request and the caller's credentials. Admin-only actions check
 * credentials.isAdmin first and answer 403 otherwise.
 */
package com.alvator.dacapo.rest

import com.alvator.api.DaCapoAPI._
import com.alvator.api.DaCapoSettings
import com.alvator.arch.{ARM, Credentials, LoggingHelper2, LogMessage, MimeType, Path, Tags,
                            enrichInputStream, node2Rich, richWrapper}
import com.alvator.ask.ReplyActorRef
import com.alvator.http.server.{Request, _}
import com.alvator.json.JsonFormatter.build

import akka.actor.{ActorRef, ActorSystem}
import akka.util._
import org.apache.commons.fileupload._
import org.json4s._
import org.json4s.native.JsonParser._

import java.util.concurrent.TimeUnit

import scala.concurrent.Future
import scala.xml.{Elem, Null, TopScope, UnprefixedAttribute}

object PostHandler {
  // Ensure name is the last part of a path, and has no dangerous characters
  def safeName(s: String): String = {
    var t = s
    // The loop repeats until neither separator is left, so names that mix both kinds of separator
    // are fully reduced.
    while (t.contains("\\") || t.contains("/")) {
      if (t.contains("\\")) {
        t = t.substring(t.lastIndexOf("\\") + 1)
      } else {
        t = t.substring(t.lastIndexOf("/") + 1)
      }
    }
    "$&*?<>:".foldLeft(t) { (t, c) =>
      t.replace(c.toString, "_")
    }
  }
}

class PostHandler(val system: ActorSystem, val dacapo: ActorRef,
                  val req: Request, val credentials: Credentials)
extends RESTHandler with LoggingHelper2 {

  /**
   * The dispatcher runs every Future(...) and every map over an ask reply in this class.
   */
  implicit val exeCxt = system.dispatcher
  /**
   * Config is read only for the backup and restore timeouts.
   */
  val config = system.settings.config

  /**
   * These are the three requested watch states, and handleWatch turns each one into a tag set.
   */
  trait WatchValue
  object WatchValue {
    object Unwatch extends WatchValue
    object Watch extends WatchValue
    object WatchLive extends WatchValue
  }

  import WatchValue._

  // Default ask timeout; methods needing a longer one shadow it with their own
  import DaCapoSettings.{DefaultTimeout => timeout}

  def response(): Future[Response] = {
    // An unknown action gets 400 naming that action; a request with no action parameter gets 400
    // "Missing action".
    req.param("action") match {
      case Some(a) => a match {
        case "acl"                  => handleACL
        case "revert-version"       => handleRevertVersion
        case "delete-version"       => handleDeleteVersion
        case "rename"               => handleRename
        case "paste"                => handlePaste
        case "set-tags"             => handleSetTags
        case "unwatch"              => handleWatch(Unwatch)
        case "watch"                => handleWatch(Watch)
        case "watch-live"           => handleWatch(WatchLive)
        case "upload"               => handleUpload
        case "append"               => handleAppend
        case "restore-deleted-file" => handleRestore
        case "create-folder"        => handleCreateFolder
        case "create-temp-folder"   => handleTempFolder
        case "create-temp-file"     => handleTempFile
        case "create-filesystem"    => handleCreateFileSystem
        case "set-searchable"       => handleSetSearchable
        case "unzip"                => handleUnzip
        case "show"                 => handleShow
        case "hide"                 => handleHide
        case "full-backup"          => handleFullBackup
        case "full-restore"         => handleFullRestore
        case "full-restore-choices" => handleFullRestoreChoices
        case "incremental-restore-choices" => handleIncrementalRestoreChoices
        case a                      => Future(errorResponse(400, "Unknown action " + a))
      }
      case None => Future(errorResponse(400, "Missing action"))
    }
  }

  // Body contains JSON structure or XML <r> and <w> elements
  def handleACL(): Future[Response] = {
    // A JSON body is chosen only when the body type contains application/json; any other or
    // missing type is parsed as XML.
    val isJson = req.bodyType.map(_.contains("application/json")).getOrElse(false)
    if (isJson) {
      implicit val formats: Formats = DefaultFormats
      val acl = parse(req.bodyText).extract[EffectiveACL]
      log.info("handleACL: " + acl)
      // Each JSON entry keeps its by and write fields, and the list becomes the ACL vector.
      val as = acl.acl.map(a => Access(a.by, a.write)).toVector
      dacapo ! SetACL(credentials, path, ACL(as))
      Future(OkResponse)
    } else {
      val xml = req.bodyXML
      if (xml.label == "acl") {
        // All <r> children come before all <w> children, and write is true only for <w>. For
        // example, <acl><r id="x"/><w id="y"/></acl> yields Access(x,false) and Access(y,true).
        val as = ((xml \ "r") ++ (xml \ "w")).
        map(n => Access(n ^ "@id", n.label == "w"))
        dacapo ! SetACL(credentials, path, ACL(as.toVector))
        Future(OkResponse)
      } else {
        Future(errorResponse(400, "Invalid message body (no <acl>"))
      }
    }
  }

  // Only admin users can set isSearchable attribute
  def handleSetSearchable(): Future[Response] = {
    if (credentials.isAdmin) {
      // Searchability is set per filesystem, so the path must have exactly one part.
      if (path.parts.size == 1) {
        // Only the presence of a "true" parameter counts, and its value is ignored: ?true sets
        // true, and leaving it out sets false.
        val b = req.param("true").isDefined
        dacapo ! SetSearchable(credentials, path.name, b)
        Future(OkResponse)
      } else {
        Future(errorResponse(400, "Invalid path"))
      }
    } else {
      Future(errorResponse(403, "Not admin"))
    }
  }

  def handleRestore(): Future[Response] = {
    (dacapo ? RestoreDeletedOk(credentials, path.name)).map(reply => reply match {
      case LogMessage.None => OkResponse
      case _ => errorResponse(400, reply.msg)
    })
  }

  // Request includes version
  def handleRevertVersion(): Future[Response] = {
    req.param("versionId") match {
      case Some(version) =>
        dacapo ! RevertToVersion(credentials, path, ETag(version))
        Future(OkResponse)
      case None => Future(errorResponse(400, "Missing parameter: versionId"))
    }
  }

  // Request includes version
  def handleDeleteVersion(): Future[Response] = {
    req.param("versionId") match {
      case Some(version) =>
        // Because of flatMap, a missing ts, or one that toOptLong yields None for, sends None.
        val optTs = req.param("ts").flatMap(_.toOptLong)
        dacapo ! DeleteVersion(credentials, path, ETag(version), optTs)
        Future(OkResponse)
      case None => Future(errorResponse(400, "Missing parameter: versionId"))
    }
  }

  // New tag list sent in body
  def handleSetTags(): Future[Response] = {
    // The body is split on single spaces and emptied pieces are dropped, so "a  b " gives Set(a,
    // b); an empty body clears all tags.
    val newTags = req.bodyText.split(" ").
                           map(_.trim).
                           filter(_.length > 0).toSet
    dacapo ! SetTags(credentials, path, newTags)
    Future(OkResponse)
  }

  // Replace the user's watch tags on the file according to state
  def handleWatch(state: WatchValue): Future[Response] = {
    val sep = Tags.OwnerTagSeparator
    // Tags are owned per user, so each user's watch marks live alongside other users' tags. The
    // two tags are kept mutually exclusive below.
    val tagWatch = s"${credentials.username}${sep}watch"
    val tagWatchLive = s"${credentials.username}${sep}watch-live"
    (dacapo ? GetMetadata(credentials, path)).map(_ match {
      case fm: FileMetadata =>
        val oldTags = fm.tags
        val newTags =
          state match {
            case Watch => oldTags - tagWatchLive + tagWatch
            case WatchLive => oldTags - tagWatch + tagWatchLive
            case Unwatch => oldTags - tagWatch - tagWatchLive
          }
        // SetTags is sent only when the set changes, so repeating "watch" on an already-watched
        // file sends nothing.
        if (oldTags != newTags) dacapo ! SetTags(credentials, path, newTags)
        OkResponse
      // Any non-file metadata reply, such as one for a folder, is rejected with 400.
      case md => errorResponse(400, s"Expected file metadata, got $md")
    })
  }

  def handleShow(): Future[Response] = {
    dacapo ! Show(credentials, path)
    Future(OkResponse)
  }

  def handleHide(): Future[Response] = {
    dacapo ! Hide(credentials, path)
    Future(OkResponse)
  }

  // Upload one or more files (sent as multi-part)
  def handleUpload(): Future[Response] = {
    import PostHandler._
    log.debug(s"Upload to $path")
    // This holds the optional redirect target taken from a "ret" form field. It may arrive before
    // or after the file parts.
    var ret: Option[String] = None
    try {
      val upload = new UploadHelper()
      val it = upload.getItemIterator(req)
      while (it.hasNext()) {
        val item = it.next()
        if (item.isFormField()) {
          val name = item.getFieldName
          if (name == "ret") {
            ARM.run { arm =>
              val is = arm.manage(item.openStream())
              // The field bytes are decoded with the request's character encoding, or UTF-8 when
              // none is given.
              ret = Some(new String(is.contents, req.characterEncoding.getOrElse("UTF-8")))
            }
          }
        } else {
          // The client-supplied file name is reduced to a bare, sanitized name so the file lands
          // directly under path. Names that end up empty are skipped.
          val name = safeName(item.getName.trim)
          log.debug("Upload file " + name)
          if (name.length > 0) {
            val childPath = path / name
            ARM.run { arm =>
              val bsb = new ByteStringBuilder()
              // The whole part is buffered in memory, then compacted into a single ByteString for
              // PutContents. Each file part gets its own PutContents.
              arm.manage(item.openStream()).copyTo(bsb.asOutputStream)
              dacapo ! PutContents(credentials, childPath, bsb.result.compact)
            }
          }
        }
      }
    } catch {
      case e: FileUploadException =>
        e.printStackTrace()
        // This return exits handleUpload itself, so no redirect or success text follows a parse
        // failure. Files already sent before the failure stay sent.
        return Future(errorResponse(400, "Upload Error"))
    }
    // An unsafe ret is dropped rather than rejected, so the client then gets the plain "Upload ok"
    // text.
    ret.filter(isLocalTarget) match {
      case Some(r) => Future(RedirectResponse(r))
      case None    => Future(TextResponse("Upload ok"))
    }
  }

  // A redirect target must stay on this server: no scheme and no host
  private def isLocalTarget(r: String): Boolean = {
    try {
      val u = new java.net.URI(r)
      u.getScheme == null && u.getRawAuthority == null &&
        !r.startsWith("\\") && !r.startsWith("/\\")
    } catch {
      case _: java.net.URISyntaxException => false
    }
  }

  def handlePaste(): Future[Response] = {
    val xml = req.bodyXML
    if (xml.label == "paste") {
      case class Action(from: String, rename: Option[String])
      val actionList =
        (xml \ "file").map { n =>
          Action(n ^ "@name", opt(n ^? "@rename"))
        }.toList

      val replies: List[Future[Path]] =
        actionList.map(action =>
          (dacapo ? Paste(credentials, Path(action.from), path)).
          map(metadata =>
            action.rename match {
              case Some(newName) =>
                log.info("paste created " + metadata.path)
                // The rename is only told, not awaited, so the returned path is computed as
                // parent/newName and not confirmed by the actor.
                dacapo ! Rename(credentials, metadata.path, newName)
                metadata.path.parent / newName
              case None => metadata.path
            }
          )
        )
      Future.sequence(replies).
            map(paths => JSONResponse(build(paths.toArray.map(_.toString))))
    } else {
      Future(errorResponse(400, "Invalid message body (no <paste>"))
    }
  }

  /**
   * Trims the value and treats a blank string as absent: Some(" a ") becomes Some("a"), and Some("
   * ") becomes None.
   */
  def opt(o: Option[String]): Option[String] = {
    o.flatMap { s =>
      val t = s.trim
      if (t.length == 0)
        None
      else
        Some(t)
    }
  }

  // Expand the zip archive at path
  def handleUnzip(): Future[Response] = {
    (dacapo ? Unzip(credentials, path)).map { md =>
      // The reply metadata gives the created folder, and its name and full path go out as
      // attributes of an empty <folder/> element.
      val attrs = new UnprefixedAttribute("name", md.path.name,
                  new UnprefixedAttribute("path", md.path.toString, Null))
      val xml = new Elem(null, "folder", attrs, TopScope, true)
      XMLResponse(xml)
    }
  }

  // Query includes 'to' new name
  def handleRename(): Future[Response] = {
    req.param("to") match {
      case Some(to) =>
        dacapo ! Rename(credentials, path, to)
        Future(OkResponse)
      case None => Future(errorResponse(400, "Missing parameter: to"))
    }
  }

  // Contents sent in body
  def handleAppend(): Future[Response] = {
    // The whole body is copied into a compact ByteString and appended to the file at path.
    dacapo ! AppendContents(credentials, path, akka.util.CompactByteString(req.bodyBytes))
    Future(OkResponse)
  }

  // Create a folder
  def handleCreateFolder(): Future[Response] = {
    // path itself names the new folder: its parent is the container and its last part is the
    // folder name.
    dacapo ! AddFolder(credentials, path.parent, path.name)
    Future(OkResponse)
  }

  // Create a filesystem
  def handleCreateFileSystem(): Future[Response] = {
    if (credentials.isAdmin) {
      req.param("store") match {
        case Some(store) =>
          // A filesystem name must be a single path segment; "searchable" is set only by the
          // parameter's presence.
          if (path.parts.length == 1) {
            val searchable = req.param("searchable").isDefined
            val fsInfo = FileSystemInfo(store, path.name, searchable)
            (dacapo ? AddFileSystemOk(credentials, fsInfo)).
            map(_ => OkResponse)
          } else {
            log.error(s"Create FileSystem by ${credentials.username} for $path failed")
            Future(errorResponse(400, "Path is not a valid filesystem name"))
          }
        case None => Future(errorResponse(400, "Missing parameter: store"))
      }
    } else {
      Future(errorResponse(403, "Only admin can create filesystems"))
    }
  }

  def handleTempFolder(): Future[Response] = {
    (dacapo ? AddTempFolderOk(credentials, Some(path))).map { md =>
      val attrs = new UnprefixedAttribute("name", md.path.name,
                  new UnprefixedAttribute("path", md.path.toString, Null))
      val xml = new Elem(null, "folder", attrs, TopScope, true)
      XMLResponse(xml)
    }
  }

  def handleTempFile(): Future[Response] = {
    // A mime-type is required, because the temp file is created with that type under path.
    req.param("mime-type").map(new MimeType(_)) match {
      case Some(mimeType) =>
        (dacapo ? AddTempFileOk(credentials,
                                mimeType,
                                Some(path),
                                None)).
        map { md =>
          val attrs = new UnprefixedAttribute("name", md.path.name,
                      new UnprefixedAttribute("path", md.path.toString, Null))
          val xml = new Elem(null, "file", attrs, TopScope, true)
          XMLResponse(xml)
        }
      case None => Future(errorResponse(400, "Missing parameter: mime-type"))
    }
  }

  def handleFullBackup(): Future[Response] = {
    log.debug("handleFullBackup")
    if (credentials.isAdmin) {
      if (path.parts.size != 1) {
        log.error(s"handleFullBackup with path: $path")
        return Future(errorResponse(403, "Not a filesystem"))
      }
      // This shadows the default ask timeout, since a full backup can take much longer; the config
      // value is read in milliseconds.
      implicit val timeout: Timeout =
        new Timeout(config.getDuration("elixir.dacapo.backup-timeout", TimeUnit.MILLISECONDS),
                    TimeUnit.MILLISECONDS)
      (dacapo ? Backup.Full(credentials, path.name)).map(reply =>
        reply.value match {
          case Left(msg) => errorResponse(400, msg)
          case Right(results) =>
            log.info(s"handleFullBackup: $results")
            // On success the body is just the result count as text; a Left reply becomes 400 with
            // its message.
            TextResponse(results.count.toString)
        }
      )
    } else {
      Future(errorResponse(403, "Only admin can create backup"))
    }
  }

  def handleFullRestore(): Future[Response] = {
    log.debug("handleFullRestore")
    if (credentials.isAdmin) {
      if (path.parts.size != 1) {
        log.error(s"handleFullRestore with path: $path")
        return Future(errorResponse(403, "Not a filesystem"))
      }
      req.param("zip") match {
        case Some(zip) =>
          // The restore timeout comes from its own config key, and it is read only once a zip
          // parameter is present.
          implicit val timeout: Timeout =
            new Timeout(config.getDuration("elixir.dacapo.restore-timeout", TimeUnit.MILLISECONDS),
                        TimeUnit.MILLISECONDS)
          (dacapo ? Restore.Full(credentials, path.name, zip)).map(reply =>
            reply.value match {
              case Left(msg) => errorResponse(400, msg)
              case Right(results) =>
                log.info(s"handleFullRestore: $results")
                OkResponse
            }
          )
        case None => Future(errorResponse(400, "Missing parameter: zip"))
      }
    } else {
      Future(errorResponse(403, "Only admin can restore backup"))
    }
  }

  def handleFullRestoreChoices(): Future[Response] = {
    log.debug("handleFullRestoreChoices")
    if (credentials.isAdmin) {
      if (path.parts.size != 1) {
        log.error(s"handleFullRestoreChoices with path: $path")
        return Future(errorResponse(403, "Not a filesystem"))
      }
      (dacapo ? Restore.GetFullChoices(credentials, path.name)).map { reply =>
        // The reply is passed straight to the JSON builder, with no filtering.
        JSONResponse(build(reply))
      }
    } else {
      Future(errorResponse(403, "Only admin can restore backup"))
    }
  }

  def handleIncrementalRestoreChoices(): Future[Response] = {
    log.debug("handleIncrementalRestoreChoices")
    if (credentials.isAdmin) {
      if (path.parts.size != 1) {
        log.error(s"handleIncrementalRestoreChoices with path: $path")
        return Future(errorResponse(403, "Not a filesystem"))
      }
      (dacapo ? Restore.GetIncrementalChoices(credentials, path.name)).map { reply =>
        JSONResponse(build(reply))
      }
    } else {
      Future(errorResponse(403, "Only admin can restore backup"))
    }
  }

  /**
   * Wraps the message as Some(msg) so that every error response from this handler carries text.
   */
  def errorResponse(code: Int, msg: String): Response =
    ErrorResponse(code, Some(msg))
}
