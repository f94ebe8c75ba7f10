/*
 * Imports an archive from an input stream into a remote handler through a short-lived actor. `run`
 * creates the actor and asks it with `Run`; the actor remembers the asker, requests an import from
 * the dacapo client for the credentials' domain, and waits for an `ImportHandler` reply giving a
 * handler and chunk size. It then unpacks the archive, sends every entry to the handler under the
 * target path, and asks the handler for completion, relaying that answer to the asker before
 * stopping. The `failed` flag stops further sends and the final reply.
 */
package com.alvator.dacapo.rest

import akka.actor.{Actor, ActorRef, Props, Status}
import akka.util.Timeout
import com.alvator.api.{ArchiveAPI, DaCapoSettings, VivaceSettings}
import ArchiveAPI._
import com.alvator.arch.LogMessage._
import com.alvator.arch.{Credentials, Elixir, LogMessage, LoggingHelper2, Path}
import com.alvator.archive.{ArchiveExtractor, ArchiveType}
import com.alvator.ask.{ReplyActorRef, Replyable}
import java.io._
import java.util.concurrent.TimeUnit
import scala.concurrent.Future
import Importer._

class Importer(credentials: Credentials, in: InputStream, path: Path, archType: ArchiveType)
  extends Actor with LoggingHelper2 {

  /**
   * Set when `Run` arrives; every later reply goes here, so `Run` must come before the other
   * messages.
   */
  var replyTo: ActorRef = null;
  var failed: Boolean = false

  /**
   * Rebases each entry by joining the target path with the entry's own path using `/`.
   */
  def fixPath(entry: ArchiveContent): ArchiveContent = entry match {
    case f: ArchiveFile   => f.copy(path = path / entry.path)
    case f: ArchiveFolder => f.copy(path = path / entry.path)
    case f: ArchiveLink   => f.copy(path = path / entry.path)
  }

  /**
   * Only files strictly longer than the chunk size are chunked; a file of exactly `chunkSize`
   * bytes is sent whole.
   */
  def needsChunking(chunkSize: Int, entry: ArchiveContent): Boolean = entry match {
    case f: ArchiveFile => f.bytes.length > chunkSize
    case _              => false
  }

  def receive: PartialFunction[Any, Unit] = {
    case Run =>
      replyTo = sender

      val dacapo = DaCapoSettings.getDaCapoClient(credentials.token.domain)
      dacapo ! StartImport(credentials)

      log.info("Waiting for a reply from dacapo")

    case ImportHandler(handlerRef, chunkSize) =>
      log.info(s"Got reply from dacapo: chunkSize=${chunkSize}")

      ArchiveExtractor.unArchive(archType, in) match {
        case Left(msg) =>
          failed = true
          replyTo ! msg
          context.stop(self)

        case Right(items) =>
          items.foreach { entry =>
            if (!failed) {
              // files larger than the handler's chunk size are sent as start / chunks / end
              if (needsChunking(chunkSize, entry)) {
                log.info(s"${entry.path} chunked")

                val file     = entry.asInstanceOf[ArchiveFile]
                val fullPath = path / file.path
                // Example: 10 bytes with chunkSize 4 gives chunks of 4, 4 and 2 bytes, announced
                // as length 10 in 3 chunks and sent at offsets 0, 4 and 8.
                val chunks   = file.bytes.grouped(chunkSize).toSeq

                handlerRef ! ImportFileStart(fullPath, file.hidden, file.bytes.length, chunks.size)

                var offset = 0
                chunks.foreach { chunk =>
                  handlerRef ! ImportFileChunk(fullPath, offset, chunk.compact);
                  offset += chunk.length
                }

                handlerRef ! ImportFileEnd(fullPath, file.bytes.length)
              }
              else {
                log.info(s"${entry.path}")
                handlerRef ! Import(fixPath(entry))
              }
            }
          }

          if (!failed) {
            log.info("Waiting for completed ack")
            // The ask's answer or failure is wrapped in `ImportDone` and sent back to self, so
            // `replyTo` is used from the actor's own message handling.
            implicit val timeout: Timeout = VivaceSettings.DefaultTimeout
            (handlerRef ? ImportCompleted).map(ImportDone(_)).recover {
              case e => ImportDone(Status.Failure(e))
            }.map(self ! _)
          }
          else context.stop(self)
      }

    case ImportDone(reply) =>
      if (!failed) replyTo ! reply
      context.stop(self)

    case msg: LogMessage =>
      failed = (msg != None)
      replyTo ! msg
  }
}

object Importer {
  object Run extends Replyable[LogMessage] with Serializable

  private case class ImportDone(reply: Any)

  /**
   * The actor system comes from `Elixir`; its dispatcher runs the ask callbacks above.
   */
  protected implicit val system = Elixir.get(classOf[akka.actor.ActorSystem])
  protected val config = system.settings.config
  implicit val exeCxt: scala.concurrent.ExecutionContext = system.dispatcher

  /**
   * Read from configuration in milliseconds; it bounds the whole import as seen by `run`'s caller.
   */
  val ImportTimeout = Timeout(
    config.getDuration("elixir.dacapo.import-timeout", TimeUnit.MILLISECONDS),
    TimeUnit.MILLISECONDS)

  def run(credentials: Credentials, in: InputStream, path: Path, archType: ArchiveType): Future[LogMessage] = {
    val importer = system.actorOf(Props(new Importer(credentials, in, path, archType)))
    implicit val importTimeout: Timeout = ImportTimeout
    importer ? Run
  }
}
