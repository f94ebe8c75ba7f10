// Stand-in for the DaCapo repository client: the caller's domain's file systems are the folders
// under <data dir>/<domain>/dacapo (Public and User made on first use), read and written as local files;
// recent files go to the DaCapo service.
package com.alvator.v2.repository.remote

import java.io.File

import akka.actor.ActorSystem

import com.alvator.api.DaCapoSettings
import com.alvator.api.RecentFilesAPI.AddRecentFile
import com.alvator.arch.{Domain, Elixir, Path}
import com.alvator.arch.security.Authentication
import com.alvator.repository.ERRepository
import com.alvator.repository.local.LocalFileSystem
import com.alvator.v2.repository.FileObject

class DaCapoRepository(domain: Domain) extends ERRepository {
  def this() = this(Authentication.domain)

  private val root = DaCapoRepository.root(domain)

  override def addRecentFile(fo: FileObject): Unit =
    DaCapoSettings.getDaCapoClient(domain) ! AddRecentFile(Authentication.credentials, Path(fo.getPath))

  Option(root.listFiles).toSeq.flatten.filter(_.isDirectory).sortBy(_.getName)
    .foreach(d => addFileSystem(new LocalFileSystem(d)))
}

object DaCapoRepository {
  /** The domain's folder of file systems, with Public and User made on first use. */
  def root(domain: Domain): File = {
    val dataDir = Elixir.get(classOf[ActorSystem]).settings.config.getString("elixir.data.dir")
    val root = new File(dataDir, s"${domain.name}/dacapo")
    Seq("Public", "User").foreach(new File(root, _).mkdirs())
    root
  }
}
