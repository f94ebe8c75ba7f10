/*
 * Builds an archive of a remote tree. `Exporter.run` spawns one actor per export and asks it with
 * `Run`. The actor records the asker and sends `Export` to a DaCapo client, then writes each
 * incoming folder, file, link or streamed file into a compressed temp file. On `ExportCompleted`
 * it copies that file into the caller's `ByteStringBuilder` stream. It replies `None` on success
 * or a `LogMessage` on failure, and stops itself in either case. `Run` must be handled before any
 * content arrives, because `replyTo` stays null until then.
 */
package com.alvator.dacapo.rest

import java.io.OutputStream
import java.util.concurrent.TimeUnit

import akka.actor._
import akka.util.{ByteString, ByteStringBuilder, Timeout}
import com.alvator.api.{ArchiveAPI, DaCapoSettings}
import com.alvator.archive.ArchiveType
import com.alvator.ask.Replyable
import com.alvator.http.server.ExceptionResponse
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry

import scala.concurrent.Future
import com.alvator.arch._

object Exporter extends LoggingHelper2 {
  import com.alvator.ask._
  import LogMessage._

  val system = Elixir.get(classOf[ActorSystem])
  val config = system.settings.config
  implicit val exeCxt = system.dispatcher

  object Run extends Replyable[LogMessage] with Serializable
  /**
   * Read from config in milliseconds; it bounds the whole ask, so a slow export fails the future
   * rather than hanging.
   */
  val ExportTimeout = new Timeout(
    config.getDuration("elixir.dacapo.export-timeout", TimeUnit.MILLISECONDS), 
    TimeUnit.MILLISECONDS
  )

  def run(
    credentials:Credentials, path:Path, archType:ArchiveType
  ):Future[Either[LogMessage, ByteString]] = {
    val bsb = new ByteStringBuilder
    val exporter = system actorOf {
      Props(new Exporter(credentials, bsb.asOutputStream, path, archType))
    }
    implicit val timeout = ExportTimeout;
{log info s"Running with timeout ${ExportTimeout.duration}"}
    (exporter ? Run) recover {
      case ex:Exception =>
        system stop exporter
        ErrorEx(s"Unexpected Exported error: $ex", ex)
    } map {
      // `None` is sent only after the temp archive has been copied into `bsb`'s stream, so the
      // builder holds the full archive here.
      case None ⇒ Right(bsb.result)
      case msg ⇒ Left(msg)
    }
  }
}
class Exporter(
  credentials:Credentials, out:OutputStream, path:Path, archType:ArchiveType
) extends Actor {

  import Exporter._
  import ArchiveAPI._
  import LogMessage._
  
  /**
   * The client is picked by the domain of the credentials' token.
   */
  val dacapo = DaCapoSettings getDaCapoClient credentials.token.domain
  /**
   * Stripped from each entry path so entries are relative to the exported root.
   */
  val pathPrefix = path.toString
  var replyTo:ActorRef = null
  /**
   * The archive is built in this temp file; `postStop` deletes it.
   */
  val file = java.io.File.createTempFile("export", archType.ext);
{log info s"temp file = ${file.getAbsolutePath}"}
  val aos = {
    archType archiveOutputStream {
      archType.compressor(file.output.buffered)
    }
  }
  var byteCount = 0L
  var itemCount = 0L
  /**
   * Bytes received so far for the open streamed file; nonzero means a stream is in progress.
   */
  var chunkingOffset = 0

  override def postStop():Unit = {
{log info "Stopping"}
    // Close errors are swallowed so the temp file is still deleted and `super.postStop` still
    // runs.
    try aos.close() catch { case ex:Exception => }
    file.delete()
    super.postStop()
  }
  /**
   * Prepends the export root to an entry's path, keeping its kind.
   */
  def fixPath(entry:ArchiveContent):ArchiveContent = {
    entry match {
      case f:ArchiveFile => 
        f.copy(path = path / entry.path)

      case f:ArchiveFolder => 
        f.copy(path = path / entry.path)

      case s:ArchiveLink => 
        s.copy(path = path / entry.path)
    }
  }

  def receive = {
    
    case Run =>
      replyTo = sender;
{log info "Starting export"}
      dacapo ! Export(credentials, path)

    case f:ArchiveFile =>
{log debug f}
      // A whole file arriving mid-stream would land inside the open entry, so the export is
      // aborted.
      if (chunkingOffset != 0) {
        val msg = s"New content while still chunking at $chunkingOffset";
{log error msg}
        replyTo ! Error(msg)
        context stop self
      } else try {
        byteCount += write(f)
        itemCount += 1
      } catch {
        case ex:Exception ⇒
          val msg = s"Exception writing ${f.path}: $ex";
{log error msg}
          replyTo ! ErrorEx(msg, ex)
          context stop self
      }

    // a streamed file arrives as a start, its chunks in order, then an end
    case start:ArchiveFileStart =>
{log debug start}
      val entry = archType newArchiveEntry relativePath(start)
      setSize(entry, start.length)
      aos putArchiveEntry entry
      chunkingOffset = 0

    case chunk:ArchiveFileChunk =>
      // Chunks must be contiguous: after chunks of 4096 and 1000 bytes, the next must carry offset
      // 5096.
      if (chunk.offset !=  chunkingOffset) {
        val msg = s"Bad file offset: ${chunk.offset} expected $chunkingOffset";
{log error msg}
        replyTo ! Error(msg)
        context stop self
      }
      aos write chunk.bytes.toArray
      byteCount += chunk.bytes.length
      chunkingOffset += chunk.bytes.length

    case end:ArchiveFileEnd =>
      // The declared length must equal the total bytes streamed.
      if (end.length !=  chunkingOffset) {
        val msg = s"Bad file length: ${end.length} expected $chunkingOffset";
{log error msg}
        replyTo ! Error(msg)
        context stop self
      }
      itemCount += 1
      // Reset so a following whole file is not rejected as arriving mid-stream.
      chunkingOffset = 0
      aos.closeArchiveEntry()

    case ExportCompleted =>
{log debug "ExportCompleted"}
      try { 
        // `finish` writes the archive trailer; the temp file must be complete before it is copied
        // out.
        aos.finish()
        aos.flush()
        aos.close();
{log info s"Finished exporting $byteCount bytes in $itemCount items"}
        // copy the finished temp archive to the output stream
        ARM run { arm => arm.manage(file.input.buffered) copyTo out }
        out.flush()
        replyTo ! None
        context stop self
      } catch {
        case ex:Exception ⇒
          val msg = s"Exception flushing export: $ex";
{log error msg}
          replyTo ! ErrorEx(msg, ex)
          context stop self
      }

    case ExportError(msg) =>
{log error s"ExportError($msg)"}
      val err = Error(msg)
      replyTo ! err
      context stop self
  }
  /**
   * Returns the payload bytes written, which `receive` adds to `byteCount`.
   */
  def write(c:ArchiveContent):Long = c match {
    case f:ArchiveFolder ⇒ writeFolder(f)
    case f:ArchiveFile ⇒ writeFile(f)
    case l:ArchiveLink ⇒ writeLink(l)
  }
  private def writeFolder(folder:ArchiveFolder):Long = {
    val relPath = relativePath(folder)
    // The exported root itself reduces to an empty path, since `/` is stripped, so it gets no
    // entry.
    if (relPath.length > 0) {
      val entry = archType newArchiveEntry relPath
      aos putArchiveEntry entry
      aos.closeArchiveEntry()
    }
    0
  }
  private def writeFile(file:ArchiveFile):Long = {
    try {
      val entry = archType newArchiveEntry relativePath(file)
      setSize(entry, file.bytes.length)
      aos putArchiveEntry entry
      aos write file.bytes.toArray
      aos.closeArchiveEntry()
      file.bytes.length
    } catch {
      // An `ExceptionResponse` counts as zero bytes instead of aborting the export.
      case ex:ExceptionResponse =>
        0
    }
  }
  private def writeLink(link:ArchiveLink):Long = {
    val entry = archType newArchiveEntry relativePath(link)
    // A link is stored as an entry whose content is its target path in UTF-8.
    val bytes = link.target.toString.getBytes("UTF-8")
    setSize(entry, bytes.length)
    aos putArchiveEntry entry
    aos write bytes
    aos.closeArchiveEntry()
    bytes.length
  }

  /**
   * Only tar and zip entries get an explicit size; other entry types are left as they are.
   */
  private def setSize(ae:ArchiveEntry, sz:Long):Unit = ae match {
    case tar:TarArchiveEntry => tar setSize sz
    case zip:ZipArchiveEntry => zip setSize sz
    case _ =>
  }

  /**
   * With prefix `/a`, file `/a/b/c.txt` becomes `b/c.txt`. Hidden files and links get a marker
   * prefixed to their last name segment before stripping.
   */
  def relativePath(f:ArchiveContent):String = {
    val s = f match {
      case f:ArchiveFile =>
        if (f.hidden) {
          prefixName(f.path, ElxHiddenPrefix) stripPrefix pathPrefix
        } else {
          f.path.toString stripPrefix pathPrefix
        }

      case f:ArchiveFolder =>
        // A folder keeps its plain name: ArchiveExtractor reads every directory entry as an unhidden folder.
        (f.path.toString stripPrefix pathPrefix)+"/"

      case f:ArchiveLink =>
        if (f.hidden) {
          prefixName(f.path, ElxHiddenLinkPrefix) stripPrefix pathPrefix
        } else {
          prefixName(f.path, ElxLinkPrefix) stripPrefix pathPrefix
        }
    }
    s stripPrefix "/"
  }
  /**
   * Applies the same rule as for whole files, so streamed and whole files name entries alike.
   */
  def relativePath(file:ArchiveFileStart):String = {
    val s = if (file.hidden) {
      prefixName(file.path, ElxHiddenPrefix) stripPrefix pathPrefix
    } else {
      file.path.toString stripPrefix pathPrefix
    }
    s stripPrefix "/"
  }

  /**
   * Only the final name segment is prefixed; the parent directories stay unchanged.
   */
  def prefixName(path:Path, prefix:String):String = {
    (path.parent / (prefix + path.name)).toString
  }
}
