package com.alvator.api

import scala.concurrent.{Await, Future}
import scala.concurrent.duration._

import akka.actor.ActorRef
import akka.util.{ByteString, Timeout}

import org.json4s.{Formats, ShortTypeHints}
import org.json4s.native.Serialization

import com.alvator.arch.{Credentials, Domain, LogMessage, MimeType, Path}
import com.alvator.ask.Replyable

/**
 * The messages of a domain's DaCapo repository: files and folders by path, each file version by its entity
 * tag.
 */
object DaCapoAPI {
  case class ETag(value: String)
  case class Version(id: String, len: Long, ts: Long)

  sealed trait Metadata {
    def path: Path
    def hidden: Boolean
    def canWrite: Boolean
  }
  case class FileMetadata(path: Path, hidden: Boolean, canWrite: Boolean, version: Version, tags: Set[String])
    extends Metadata
  case class FolderMetadata(path: Path, hidden: Boolean, canWrite: Boolean) extends Metadata
  case class LinkMetadata(path: Path, hidden: Boolean, canWrite: Boolean, target: Path) extends Metadata

  case class Children(children: Seq[Metadata])
  case class Contents(version: Version, bytes: ByteString)

  /** Where file systems are kept. */
  sealed trait StoreInfo {
    def name: String
    def description: String
  }
  case class FileStoreInfo(name: String, description: String, folder: String) extends StoreInfo
  case class S3StoreInfo(name: String, description: String, bucket: String, region: String) extends StoreInfo

  /** Stores as JSON, each with its kind in "jsonClass". */
  object StoreStorage {
    private implicit val formats: Formats =
      Serialization.formats(ShortTypeHints(List(classOf[FileStoreInfo], classOf[S3StoreInfo])))
    def write(stores: Seq[StoreInfo]): ByteString = ByteString(Serialization.write(stores))
    def read(bs: ByteString): StoreInfo = Serialization.read[StoreInfo](bs.utf8String)
  }

  case class FileSystemInfo(store: String, name: String, searchable: Boolean)
  case class FileSystems(fss: Seq[FileSystemInfo])
  case class Count(value: Long)

  case class GetStores(credentials: Credentials) extends Replyable[Seq[StoreInfo]]
  case class SaveStore(credentials: Credentials, info: StoreInfo) extends Replyable[LogMessage]
  case class DeleteStore(credentials: Credentials, name: String)
  /** Removes a store's backup files; the reply counts them. */
  case class CompactStore(credentials: Credentials, store: String) extends Replyable[Count]
  case class GetFileSystems(credentials: Credentials) extends Replyable[FileSystems]
  case class AddFileSystemOk(credentials: Credentials, info: FileSystemInfo) extends Replyable[Metadata]
  case class SetSearchable(credentials: Credentials, fs: String, searchable: Boolean)
  /** Deletes a file, a folder or (admins only) a whole file system. */
  case class DeleteOk(credentials: Credentials, path: Path, permanent: Boolean = false)
    extends Replyable[LogMessage]

  case class PutContents(credentials: Credentials, path: Path, bytes: ByteString)
  /** Writes a file; with expected, only over that version. */
  case class PutContentsOk(credentials: Credentials, path: Path, bytes: ByteString, expected: Option[ETag])
    extends Replyable[FileMetadata]
  case class AppendContents(credentials: Credentials, path: Path, bytes: ByteString)
  case class AddFolder(credentials: Credentials, parent: Path, name: String)
  /** A new, uniquely named folder in parent (else in the user's temp folder). */
  case class AddTempFolderOk(credentials: Credentials, parent: Option[Path]) extends Replyable[Metadata]
  case class AddTempFileOk(credentials: Credentials, mimeType: MimeType, parent: Option[Path],
    bytes: Option[ByteString]) extends Replyable[Metadata]
  /** Copies from into the folder to; the reply is the copy's. */
  case class Paste(credentials: Credentials, from: Path, to: Path) extends Replyable[Metadata]
  case class Rename(credentials: Credentials, path: Path, to: String)
  /** Expands the zip file at path into a folder beside it. */
  case class Unzip(credentials: Credentials, path: Path) extends Replyable[Metadata]
  case class RestoreDeletedOk(credentials: Credentials, name: String) extends Replyable[LogMessage]
  case class RevertToVersion(credentials: Credentials, path: Path, version: ETag)
  case class DeleteVersion(credentials: Credentials, path: Path, version: ETag, ts: Option[Long])

  case class Access(by: String, write: Boolean)
  case class ACL(access: Vector[Access])
  case class EffectiveACL(acl: Seq[Access])
  case class SetACL(credentials: Credentials, path: Path, acl: ACL)
  case class SetTags(credentials: Credentials, path: Path, tags: Set[String])
  case class Show(credentials: Credentials, path: Path)
  case class Hide(credentials: Credentials, path: Path)

  /** Deletes the users' temp files, or their job logs, older than days; the reply counts them. */
  case class CleanTemps(credentials: Credentials, days: Int) extends Replyable[Count]
  case class CleanUserLogs(credentials: Credentials, days: Int) extends Replyable[Count]

  case class BackupCount(count: Int)
  case class BackupReply(value: Either[String, BackupCount])
  case class RestoreReply(value: Either[String, Int])
  case class Choices(choices: Seq[String])

  /** A backup zip's name: year, month, day, "-", time. */
  val DatePrefix = """(\d{4})(\d{2})(\d{2})-.*""".r

  /** Backups of a file system, as zip files named by their date. */
  object Backup {
    case class Full(credentials: Credentials, fs: String) extends Replyable[BackupReply]
    /** Keeps an uploaded backup zip at the path (year/month/day/name) in the backups. */
    case class Upload(credentials: Credentials, path: Path, bytes: ByteString) extends Replyable[LogMessage]
    case class Delete(credentials: Credentials, id: String)
  }

  object Restore {
    case class Full(credentials: Credentials, fs: String, zip: String) extends Replyable[RestoreReply]
    case class GetFullChoices(credentials: Credentials, fs: String) extends Replyable[Choices]
    case class GetIncrementalChoices(credentials: Credentials, fs: String) extends Replyable[Choices]
    case class GetAllChoices(credentials: Credentials) extends Replyable[Choices]
  }

  case class GetMetadata(credentials: Credentials, path: Path) extends Replyable[Metadata]
  case class GetChildren(credentials: Credentials, path: Path) extends Replyable[Children]
  /** A file's contents: the version of that tag, else the latest. */
  case class GetContents(credentials: Credentials, path: Path, version: Option[ETag], includeHidden: Boolean)
    extends Replyable[Contents]
}

object DaCapoSettings {
  implicit val DefaultTimeout: Timeout = Timeout(30.seconds)

  def getDaCapoClient(domain: Domain): ActorRef = ServiceSettings.client("dacapo", domain)

  def waitFor[T](f: Future[T]): T = Await.result(f, DefaultTimeout.duration)
}
