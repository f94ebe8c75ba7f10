// Stand-in for a domain's DaCapo repository service: the files under <data dir>/<domain>/dacapo, the
// first folder level being the file systems (as DaCapoRepository reads them); a version is the
// file's content, its id the SHA-1 of the bytes (no older versions, and no deleted files, are kept).
// Signed-in users read and write /Public and their own /User/<name> and list the file systems; admins
// everything, and only they add and delete file systems. Backups are zip files named by their date (a file
// system's <yyyyMMdd-HHmmss>-<fs>.zip) under <data dir>/<domain>/backups/<yyyy>/<MM>/<dd>/, listed and
// deleted by name. Recent files (the last 20 of each user), tags, hidden flags, searchable flags and stores
// (one file store, the data folder, to start) are kept in memory; ACLs are not kept.
// Exports send every item whole; imports go through a child actor that writes the items in order.
package com.alvator.standin

import java.io.{File, FileInputStream, FileOutputStream}
import java.nio.file.{Files, StandardOpenOption}
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.{Date, UUID}
import java.util.zip.{ZipEntry, ZipInputStream, ZipOutputStream}

import akka.actor.{Actor, Props, Status}
import akka.util.ByteString

import com.alvator.api.ArchiveAPI
import com.alvator.api.ArchiveAPI.{Import => ImportItem, _}
import com.alvator.api.DaCapoAPI._
import com.alvator.api.RecentFilesAPI._
import com.alvator.arch.{ARM, Credentials, Domain, LogMessage, LoggingHelper2, MimeInfo, Path,
  enrichInputStream}
import com.alvator.http.server.ExceptionResponse
import com.alvator.v2.repository.remote.DaCapoRepository

class DaCapoStandIn(domain: Domain) extends Actor with LoggingHelper2 {
  private val RecentMax = 20
  private val root = DaCapoRepository.root(domain)
  private val backups = new File(root.getParentFile, "backups")

  private var recent = Map[String, List[Path]]()
  private var hidden = Set[Path]()
  private var tags = Map[Path, Set[String]]()
  private var searchable = Set[String]()
  private var stores = Seq[StoreInfo](FileStoreInfo("default", "The data folder", root.getPath))

  /** The file at path, when the caller may reach it (and, for a write, change it). */
  private def target(c: Credentials, path: Path, write: Boolean = false): File = {
    if (!DaCapoRepository.allowed(c, path, write)) throw new ExceptionResponse(403)
    new File(root, path.parts.mkString("/"))
  }

  private def file(c: Credentials, path: Path, write: Boolean = false): File = {
    val f = target(c, path, write)
    if (!f.exists) throw new ExceptionResponse(404, Some(s"No $path"))
    f
  }

  private def version(f: File): Version = {
    val sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath))
      .map("%02x".format(_)).mkString
    Version(sha1, f.length, f.lastModified)
  }

  private def metadata(f: File, path: Path): Metadata =
    if (f.isDirectory) FolderMetadata(path, hidden(path), f.canWrite)
    else FileMetadata(path, hidden(path), f.canWrite, version(f), tags.getOrElse(path, Set()))

  private def admin(c: Credentials): Unit = if (!c.isAdmin) throw new ExceptionResponse(403)

  private def delete(f: File): Int =
    Option(f.listFiles).toSeq.flatten.map(delete).sum + (if (f.delete()) 1 else 0)

  private def files(f: File): Seq[File] =
    Option(f.listFiles).toSeq.flatten.flatMap(c => if (c.isDirectory) files(c) else Seq(c))

  private def copy(from: File, to: File): Unit =
    if (from.isDirectory) {
      to.mkdirs()
      from.listFiles.foreach(c => copy(c, new File(to, c.getName)))
    }
    else Files.copy(from.toPath, to.toPath)

  private def write(f: File, bytes: ByteString, append: Boolean = false): Unit = {
    f.getParentFile.mkdirs()
    Files.write(f.toPath, bytes.toArray, StandardOpenOption.CREATE,
      if (append) StandardOpenOption.APPEND else StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)
  }

  private def zip(dir: File, to: File): Int = ARM.run { arm =>
    to.getParentFile.mkdirs()
    val out = arm.manage(new ZipOutputStream(new FileOutputStream(to)))
    val fs = files(dir)
    fs.foreach { f =>
      out.putNextEntry(new ZipEntry(dir.toPath.relativize(f.toPath).toString.replace('\\', '/')))
      Files.copy(f.toPath, out)
    }
    fs.size
  }

  private def unzip(zip: File, dir: File): Int = ARM.run { arm =>
    val in = arm.manage(new ZipInputStream(new FileInputStream(zip)))
    Iterator.continually(in.getNextEntry).takeWhile(_ != null).filterNot(_.isDirectory).map { e =>
      val f = new File(dir, e.getName)
      if (!f.toPath.normalize.startsWith(dir.toPath.normalize))
        throw new ExceptionResponse(400, Some(s"Bad entry ${e.getName}"))
      write(f, ByteString(in.contents))
    }.size
  }

  private def made(c: Credentials, f: File, path: Path): Metadata = {
    if (f.exists) throw new ExceptionResponse(409, Some(s"$path exists"))
    f.mkdirs()
    metadata(f, path)
  }

  private def tempParent(c: Credentials, parent: Option[Path]) =
    parent.getOrElse(Path(List("User", c.username, "temp")))

  /** Deletes the files under each /User/<name>/<folder> older than days. */
  private def clean(days: Int, folder: String): Int = {
    val before = System.currentTimeMillis - days * 24L * 3600 * 1000
    Option(new File(root, "User").listFiles).toSeq.flatten.flatMap(u => files(new File(u, folder)))
      .count(f => f.lastModified < before && f.delete())
  }

  private def backupFile(name: String): Option[File] = files(backups).find(_.getName == name)

  private def backupChoices(fs: String) = files(backups).map(_.getName).filter(_.endsWith(s"-$fs.zip")).sorted

  def receive: Receive = {
    case AddRecentFile(c, path) if !c.isAnon =>
      recent += c.username -> (path :: recent.getOrElse(c.username, Nil).filter(_ != path)).take(RecentMax)
    case ClearRecentFiles(c) => recent -= c.username
    case GetRecentFiles(c) =>
      sender() ! RecentList(if (c.isAnon) Nil else recent.getOrElse(c.username, Nil).map(_.toString))
    case m => try answer(m) match {
      case () =>
      case reply => sender() ! reply
    } catch {
      case ex: Exception =>
        log.info(s"$m: $ex")
        sender() ! Status.Failure(ex)
    }
  }

  private def answer(m: Any): Any = m match {
    case GetStores(c) =>
      admin(c)
      stores
    case SaveStore(c, info) =>
      admin(c)
      stores = stores.filter(_.name != info.name) :+ info
      LogMessage.None
    case DeleteStore(c, name) =>
      admin(c)
      stores = stores.filter(_.name != name)
    // The store name in the request is ignored: every .bak and .sos file anywhere under the data
    // folder is deleted, whichever store was named, and the number actually deleted is the answer.
    case CompactStore(c, _) =>
      admin(c)
      Count(files(root).filter(f => f.getName.endsWith(".bak") || f.getName.endsWith(".sos")).count(_.delete()))
    case GetFileSystems(c) =>
      val names = Option(root.listFiles).toSeq.flatten.filter(_.isDirectory).map(_.getName).sorted
      // Every file system is reported under the store named default, even when SaveStore has added
      // other stores.
      FileSystems(names.map(n => FileSystemInfo("default", n, searchable(n))))
    case AddFileSystemOk(c, info) =>
      admin(c)
      if (info.searchable) searchable += info.name
      made(c, target(c, Path(List(info.name)), true), Path(List(info.name)))
    case SetSearchable(c, fs, on) =>
      admin(c)
      searchable = if (on) searchable + fs else searchable - fs
    case DeleteOk(c, path, _) =>
      delete(file(c, path, true))
      LogMessage.None

    case GetMetadata(c, path) => metadata(file(c, path), path)
    case GetChildren(c, path) =>
      val fs = Option(file(c, path).listFiles).toSeq.flatten.sortBy(_.getName)
      Children(fs.map(f => metadata(f, path / f.getName)))
    // The last field of the request is ignored; a tag that is not the SHA-1 of the current bytes
    // gives 404, because the current content is the only version there is.
    case GetContents(c, path, tag, _) =>
      val f = file(c, path)
      val v = version(f)
      if (f.isDirectory || tag.exists(_.value != v.id))
        throw new ExceptionResponse(404, Some(s"No such version of $path"))
      Contents(v, ByteString(Files.readAllBytes(f.toPath)))

    case PutContents(c, path, bytes) => write(target(c, path, true), bytes)
    case PutContentsOk(c, path, bytes, expected) =>
      val f = target(c, path, true)
      if (expected.exists(e => !f.isFile || version(f).id != e.value))
        throw new ExceptionResponse(409, Some(s"$path has changed"))
      write(f, bytes)
      metadata(f, path)
    case AppendContents(c, path, bytes) => write(target(c, path, true), bytes, append = true)
    case AddFolder(c, parent, name) => target(c, parent / name, true).mkdirs()
    case AddTempFolderOk(c, parent) =>
      val path = tempParent(c, parent) / ("tmp-" + UUID.randomUUID)
      made(c, target(c, path, true), path)
    case AddTempFileOk(c, mimeType, parent, bytes) =>
      val ext = MimeInfo.getInstance.extensions.find(_._2 == mimeType).map("." + _._1).getOrElse("")
      val path = tempParent(c, parent) / ("tmp-" + UUID.randomUUID + ext)
      val f = target(c, path, true)
      write(f, bytes.getOrElse(ByteString.empty))
      metadata(f, path)
    case Paste(c, from, to) =>
      val path = to / from.name
      val f = target(c, path, true)
      if (f.exists) throw new ExceptionResponse(409, Some(s"$path exists"))
      copy(file(c, from), f)
      metadata(f, path)
    case Rename(c, path, to) =>
      val f = file(c, path, true)
      if (to.contains('/') || !f.renameTo(target(c, path.parent / to, true)))
        log.warn(s"Can't rename $path to $to")
    case Unzip(c, path) =>
      val dir = path.parent / path.name.stripSuffix(".zip")
      val f = file(c, path)
      val d = target(c, dir, true)
      unzip(f, d)
      metadata(d, dir)
    // Answers with an error message, never a restored file, whatever name is asked for.
    case RestoreDeletedOk(_, name) => LogMessage.Error(s"No deleted file $name is kept")
    // Neither request changes any file: each is only logged, and because log.warn gives Unit,
    // receive sends no reply.
    case RevertToVersion(_, path, _) => log.warn(s"No older versions of $path are kept")
    case DeleteVersion(_, path, _, _) => log.warn(s"No older versions of $path are kept")
    // The ACL is only logged; nothing is stored, so no later request sees it, and no reply is
    // sent.
    case SetACL(_, path, acl) => log.warn(s"ACLs are not kept: $path $acl")
    case SetTags(c, path, ts) =>
      file(c, path, true)
      tags += path -> ts
    case Show(c, path) =>
      file(c, path, true)
      hidden -= path
    case Hide(c, path) =>
      file(c, path, true)
      hidden += path

    case CleanTemps(c, days) =>
      admin(c)
      Count(clean(days, "temp"))
    case CleanUserLogs(c, days) =>
      admin(c)
      Count(clean(days, "logs"))

    case ArchiveAPI.Export(c, path) =>
      try {
        def items(f: File, p: Path): Seq[ArchiveContent] = if (f.isDirectory)
          ArchiveFolder(p, hidden(p)) +: f.listFiles.sortBy(_.getName).flatMap(c => items(c, p / c.getName))
          else Seq(ArchiveFile(p, hidden(p), ByteString(Files.readAllBytes(f.toPath))))
        items(file(c, path), path).foreach(sender() ! _)
        sender() ! ExportCompleted
      } catch { case ex: Exception => sender() ! ExportError(ex.toString) }
    case StartImport(c) => ImportHandler(context.actorOf(Props(new DaCapoStandIn.Importer(c))), 1 << 20)
    case ImportCompleted => LogMessage.None

    case Backup.Full(c, fs) =>
      admin(c)
      val path = new SimpleDateFormat("yyyy/MM/dd/yyyyMMdd-HHmmss").format(new Date) + s"-$fs.zip"
      BackupReply(Right(BackupCount(zip(file(c, Path(List(fs))), new File(backups, path)))))
    case Backup.Upload(c, path, bytes) =>
      admin(c)
      write(new File(backups, path.parts.mkString("/")), bytes)
      LogMessage.None
    case Backup.Delete(c, id) =>
      admin(c)
      backupFile(id).foreach(_.delete())
    case Restore.Full(c, fs, zipName) =>
      admin(c)
      val z = backupFile(zipName).filter(_ => backupChoices(fs).contains(zipName))
      RestoreReply(z.map(unzip(_, target(c, Path(List(fs)), true))).toRight(s"No backup $zipName of $fs"))
    case Restore.GetFullChoices(c, fs) =>
      admin(c)
      Choices(backupChoices(fs))
    // No incremental backups are ever made here, so the choices are always empty and the file
    // system argument is ignored.
    case Restore.GetIncrementalChoices(c, _) =>
      admin(c)
      Choices(Nil)
    case Restore.GetAllChoices(c) =>
      admin(c)
      Choices(files(backups).map(_.getName).sorted)
  }
}

object DaCapoStandIn {
  /** Writes an import's items through its DaCapo service, assembling chunked files; ends with the import. */
  class Importer(c: Credentials) extends Actor {
    private var chunks = ByteString.empty

    def receive: Receive = {
      case ImportItem(ArchiveFolder(path, _)) => context.parent ! AddFolder(c, path.parent, path.name)
      case ImportItem(ArchiveFile(path, hidden, bytes)) => put(path, hidden, bytes)
      case ImportItem(ArchiveLink(path, hidden, target)) => put(path, hidden, ByteString(target.toString))
      case ImportFileStart(_, _, _, _) => chunks = ByteString.empty
      case ImportFileChunk(_, _, bytes) => chunks ++= bytes
      case ImportFileEnd(path, _) => put(path, false, chunks)
      case ImportCompleted =>
        context.parent.forward(ImportCompleted)
        context.stop(self)
    }

    private def put(path: Path, hidden: Boolean, bytes: ByteString): Unit = {
      context.parent ! PutContents(c, path, bytes)
      if (hidden) context.parent ! Hide(c, path)
    }
  }
}
