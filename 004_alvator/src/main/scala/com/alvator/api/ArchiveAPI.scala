package com.alvator.api

import akka.actor.ActorRef
import akka.util.ByteString

import com.alvator.arch.{Credentials, LogMessage, Path}
import com.alvator.ask.Replyable

/** Whole folders of the repository in and out of archives, item by item; big files in chunks. */
object ArchiveAPI {
  sealed trait ArchiveContent {
    def path: Path
    def hidden: Boolean
  }
  case class ArchiveFile(path: Path, hidden: Boolean, bytes: ByteString) extends ArchiveContent
  case class ArchiveFolder(path: Path, hidden: Boolean) extends ArchiveContent
  case class ArchiveLink(path: Path, hidden: Boolean, target: Path) extends ArchiveContent

  /** How an archive entry's name tells a hidden file, a link or a hidden link. */
  val ElxHiddenPrefix = ".elx-hidden."
  val ElxLinkPrefix = ".elx-link."
  val ElxHiddenLinkPrefix = ".elx-hidden-link."

  /**
   * Export: the repository sends each item (big files as start, chunks, end), then ExportCompleted or
   * ExportError.
   */
  case class Export(credentials: Credentials, path: Path)
  case class ArchiveFileStart(path: Path, hidden: Boolean, length: Long)
  case class ArchiveFileChunk(offset: Int, bytes: ByteString)
  case class ArchiveFileEnd(length: Long)
  case object ExportCompleted
  case class ExportError(msg: String)

  /**
   * Import: the repository answers StartImport with the handler to send the items to, and the chunk size it
   * takes.
   */
  case class StartImport(credentials: Credentials)
  case class ImportHandler(handler: ActorRef, chunkSize: Int)
  case class Import(content: ArchiveContent)
  case class ImportFileStart(path: Path, hidden: Boolean, length: Int, chunks: Int)
  case class ImportFileChunk(path: Path, offset: Int, bytes: ByteString)
  case class ImportFileEnd(path: Path, length: Int)
  case object ImportCompleted extends Replyable[LogMessage]
}
