// Stand-in for the DaCapo repository client: the caller's domain's file systems are the folders
// under <data dir>/<domain>/dacapo (Public and User made on first use), read and written as local files
// under the access rules of the DaCapo service (DaCapoStandIn); recent files go to the DaCapo service.
package com.alvator.v2.repository.remote

import java.io.{File, InputStream, OutputStream}

import scala.util.DynamicVariable

import akka.actor.ActorSystem

import com.alvator.api.DaCapoSettings
import com.alvator.api.RecentFilesAPI.AddRecentFile
import com.alvator.arch.{Credentials, Domain, Elixir, Path}
import com.alvator.arch.security.Authentication
import com.alvator.http.server.ExceptionResponse
import com.alvator.repository.ERRepository
import com.alvator.repository.local.LocalFileSystem
import com.alvator.v2.repository.{FileObject, FileSystem}

class DaCapoRepository(credentials: Credentials) extends ERRepository {
  def this() = this(Authentication.credentials)

  private val domain: Domain = credentials.token.domain
  private val root = DaCapoRepository.root(domain)
  /** Set while a path is looked up: the folders on the way are not read for the caller. */
  private val walking = new DynamicVariable(false)

  private def check(path: Path, write: Boolean): Unit =
    if (!walking.value && !DaCapoRepository.allowed(credentials, path, write))
      throw new ExceptionResponse(403)

  override def getFileJ(path: String): FileObject = {
    check(Path(path), write = false)
    walking.withValue(true)(super.getFileJ(path))
  }

  override def createFolder(path: String): FileObject = {
    check(Path(path), write = true)
    walking.withValue(true)(super.createFolder(path))
  }

  override def getFileSystems: collection.Seq[FileSystem] = {
    check(Path(Nil), write = false)
    super.getFileSystems
  }

  override def addRecentFile(fo: FileObject): Unit =
    DaCapoSettings.getDaCapoClient(domain) ! AddRecentFile(credentials, Path(fo.getPath))

  Option(root.listFiles).toSeq.flatten.filter(_.isDirectory).sortBy(_.getName).foreach { d =>
    addFileSystem(new LocalFileSystem(d) {
      private def at(path: String, write: Boolean): String = {
        check(Path(getName) / path, write)
        path
      }
      override protected def list(path: String): Array[String] = super.list(at(path, false))
      override protected def read(path: String): InputStream = super.read(at(path, false))
      override protected def write(path: String): OutputStream = super.write(at(path, true))
      override protected def create(path: String, folder: Boolean): Unit =
        super.create(at(path, true), folder)
      override protected def delete(path: String): Unit = super.delete(at(path, true))
      override protected def rename(path: String, newPath: String): Unit =
        super.rename(at(path, true), at(newPath, true))
    })
  }
}

object DaCapoRepository {
  /** The domain's folder of file systems, with Public and User made on first use. */
  def root(domain: Domain): File = {
    val dataDir = Elixir.get(classOf[ActorSystem]).settings.config.getString("elixir.data.dir")
    val root = new File(dataDir, s"${domain.name}/dacapo")
    Seq("Public", "User").foreach(new File(root, _).mkdirs())
    root
  }

  /**
   * Whether the caller may reach the path (and, for a write, change it): signed-in users read and write
   * /Public and their own /User/<name> and list the file systems and /User; admins everything, and
   * only they add and delete file systems.
   */
  def allowed(c: Credentials, path: Path, write: Boolean): Boolean =
    !c.isAnon && !path.parts.exists(p => p == "." || p == "..") && (c.isAdmin || (path.parts match {
      case "User" :: user :: _ => user == c.username
      case "Public" :: _ => true
      case Nil | "User" :: Nil => !write
      case _ => false
    })) && (!write || path.parts.size > 1 || c.isAdmin && path.parts.nonEmpty)
}
