// Stand-in for a domain's DaCapo repository service: the files under <data dir>/<domain>/dacapo, the
// first folder level being the file systems (as DaCapoRepository reads them); a version is the
// file's content, its id the SHA-1 of the bytes. Signed-in users read /Public and their own /User/<name>,
// admins everything. Each user's last 20 recent files are kept in memory. Admins add and delete
// file systems; stores (one file store, the data folder, to start) and searchable flags are kept in memory.
package com.alvator.standin

import java.io.File
import java.nio.file.Files
import java.security.MessageDigest

import akka.actor.{Actor, Status}
import akka.util.ByteString

import com.alvator.api.DaCapoAPI._
import com.alvator.api.RecentFilesAPI._
import com.alvator.arch.{Credentials, Domain, LogMessage, Path}
import com.alvator.http.server.ExceptionResponse
import com.alvator.v2.repository.remote.DaCapoRepository

class DaCapoStandIn(domain: Domain) extends Actor {
  private val RecentMax = 20
  private val root = DaCapoRepository.root(domain)

  private def file(c: Credentials, path: Path): File = {
    val allowed = !c.isAnon && !path.parts.exists(p => p == "." || p == "..") && (c.isAdmin || (path.parts match {
      case "User" :: user :: _ => user == c.username
      case "Public" :: _ => true
      case _ => false
    }))
    if (!allowed) throw new ExceptionResponse(403)
    val f = new File(root, path.parts.mkString("/"))
    if (!f.exists) throw new ExceptionResponse(404, Some(s"No $path"))
    f
  }

  private def version(f: File): Version = {
    val sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath)).map("%02x".format(_)).mkString
    Version(sha1, f.length, f.lastModified)
  }

  private def metadata(f: File, path: Path): Metadata =
    if (f.isDirectory) FolderMetadata(path, false, f.canWrite)
    else FileMetadata(path, false, f.canWrite, version(f), Nil)

  private var recent = Map[String, List[Path]]()

  def receive: Receive = {
    case AddRecentFile(c, path) if !c.isAnon =>
      recent += c.username -> (path :: recent.getOrElse(c.username, Nil).filter(_ != path)).take(RecentMax)
    case ClearRecentFiles(c) => recent -= c.username
    case GetRecentFiles(c) => sender() ! RecentList(if (c.isAnon) Nil else recent.getOrElse(c.username, Nil).map(_.toString))
    case m => try sender() ! answer(m) catch { case ex: Exception => sender() ! Status.Failure(ex) }
  }

  private var searchable = Set[String]()
  private var stores = Seq[StoreInfo](FileStoreInfo("default", "The data folder", root.getPath))

  private def admin(c: Credentials): Unit = if (!c.isAdmin) throw new ExceptionResponse(403)

  private def delete(f: File): Int = (Option(f.listFiles).toSeq.flatten.map(delete).sum + (if (f.delete()) 1 else 0))

  private def answer(m: Any): Any = m match {
    case GetStores(c) => admin(c); stores
    case SaveStore(c, info) => admin(c); stores = stores.filter(_.name != info.name) :+ info; LogMessage.None
    case DeleteStore(c, name) => admin(c); stores = stores.filter(_.name != name)
    case CompactStore(c, _) =>
      admin(c)
      def backups(f: File): Seq[File] = Option(f.listFiles).toSeq.flatten.flatMap(c => if (c.isDirectory) backups(c) else Seq(c))
        .filter(f => f.getName.endsWith(".bak") || f.getName.endsWith(".sos"))
      Count(backups(root).count(_.delete()))
    case GetFileSystems(c) =>
      FileSystems(Option(root.listFiles).toSeq.flatten.filter(_.isDirectory).map(_.getName).sorted.map(n => FileSystemInfo("default", n, searchable(n))))
    case AddFileSystemOk(c, info) =>
      admin(c)
      val f = new File(root, info.name)
      if (info.name.isEmpty || info.name.contains('/') || !f.mkdirs()) throw new ExceptionResponse(400, Some(s"Can't make ${info.name}"))
      if (info.searchable) searchable += info.name
      metadata(f, Path(List(info.name)))
    case SetSearchable(c, fs, on) => admin(c); searchable = if (on) searchable + fs else searchable - fs
    case DeleteOk(c, path, _) =>
      if (path.parts.size == 1) admin(c)
      delete(file(c, path))
      LogMessage.None
    case GetMetadata(c, path) => metadata(file(c, path), path)
    case GetChildren(c, path) =>
      Children(Option(file(c, path).listFiles).toSeq.flatten.sortBy(_.getName).map(f => metadata(f, path / f.getName)))
    case GetContents(c, path, tag, _) =>
      val f = file(c, path)
      val v = version(f)
      if (f.isDirectory || tag.exists(_.value != v.id)) throw new ExceptionResponse(404, Some(s"No such version of $path"))
      Contents(v, ByteString(Files.readAllBytes(f.toPath)))
  }
}
