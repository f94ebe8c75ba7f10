/*
 * Describes zip, tar and gzip-compressed tar archives, and reads an archive back into folders,
 * links and files. Each ArchiveType builds the commons-compress streams and entries for its
 * format; Tgz differs from tar only by adding gzip around the byte stream. ArchiveExtractor walks
 * the entries in order and reads each entry's data as a link target or as file bytes.
 */
package com.alvator.archive

import java.io.{InputStream, OutputStream}

import scala.util.control.NonFatal

import akka.util.ByteString
import org.apache.commons.compress.archivers.{ArchiveEntry, ArchiveInputStream, ArchiveOutputStream}
import org.apache.commons.compress.archivers.tar.{TarArchiveEntry, TarArchiveInputStream,
  TarArchiveOutputStream}
import org.apache.commons.compress.archivers.zip.{ZipArchiveEntry, ZipArchiveInputStream,
  ZipArchiveOutputStream}
import org.apache.commons.compress.compressors.gzip.{GzipCompressorInputStream, GzipCompressorOutputStream}

import com.alvator.api.ArchiveAPI._
import com.alvator.arch.{LogMessage, MimeType, Path, enrichInputStream}

/** An archive format: zip, tar, or tar compressed with gzip (tgz). */
sealed abstract class ArchiveType(val name: String, val ext: String, val mimeType: MimeType) {
  /**
   * These pass bytes through unchanged, and only Tgz overrides them. archiveOutputStream writes to
   * the stream it is given, so gzip on the write side comes only from compressor.
   */
  def compressor(out: OutputStream): OutputStream = out
  def decompressor(in: InputStream): InputStream = in
  def archiveOutputStream(out: OutputStream): ArchiveOutputStream[ArchiveEntry]
  def archiveInputStream(in: InputStream): ArchiveInputStream[_ <: ArchiveEntry]
  def newArchiveEntry(name: String): ArchiveEntry
}

object ArchiveType {
  case object Zip extends ArchiveType("zip", ".zip", MimeType("application/zip")) {
    def archiveOutputStream(out: OutputStream) =
      new ZipArchiveOutputStream(out).asInstanceOf[ArchiveOutputStream[ArchiveEntry]]
    def archiveInputStream(in: InputStream) = new ZipArchiveInputStream(in)
    def newArchiveEntry(name: String) = new ZipArchiveEntry(name)
  }

  class Tar(name: String, ext: String, mimeType: MimeType) extends ArchiveType(name, ext, mimeType) {
    def archiveOutputStream(out: OutputStream) = {
      val tar = new TarArchiveOutputStream(out, "UTF-8")
      // POSIX long-file mode stores names longer than the 100 characters a plain tar header holds
      // as PAX headers, instead of failing.
      tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX)
      tar.asInstanceOf[ArchiveOutputStream[ArchiveEntry]]
    }
    /**
     * Calling decompressor(in) lets this one reader gunzip for Tgz and read plain tar unchanged.
     */
    def archiveInputStream(in: InputStream) = new TarArchiveInputStream(decompressor(in), "UTF-8")
    def newArchiveEntry(name: String) = new TarArchiveEntry(name)
  }

  case object TarType extends Tar("tar", ".tar", MimeType("application/x-tar"))

  case object Tgz extends Tar("tgz", ".tgz", MimeType("application/gzip")) {
    override def compressor(out: OutputStream) = new GzipCompressorOutputStream(out)
    override def decompressor(in: InputStream) = new GzipCompressorInputStream(in)
  }

  val all = Seq(Zip, TarType, Tgz)

  /**
   * The match ignores case, so "TGZ" finds Tgz; an unknown name gives None.
   */
  def fromName(name: String): Option[ArchiveType] = all.find(_.name == name.toLowerCase)
}

/** The items of an archive, with the names' prefixes read back as hidden and link flags. */
object ArchiveExtractor {
  def unArchive(archType: ArchiveType, in: InputStream): Either[LogMessage, Seq[ArchiveContent]] = try {
    val ais = archType.archiveInputStream(in)
    // Entries are read one at a time until getNextEntry returns null, and contents reads the
    // current entry's bytes up to its end. toList runs the whole walk inside the try, so a read
    // error becomes a Left.
    Right(Iterator.continually(ais.getNextEntry).takeWhile(_ != null).map { e =>
      val path = Path(e.getName)
      def named(prefix: String) = path.name.startsWith(prefix)
      // Only the last part loses the prefix: a/b/<prefix>c becomes /a/b/c. The tests below run in
      // order and the first match wins; a link's data is its target path in UTF-8.
      def plain(prefix: String) = path.parent / path.name.stripPrefix(prefix)
      if (e.isDirectory) ArchiveFolder(path, false)
      else if (named(ElxHiddenLinkPrefix))
        ArchiveLink(plain(ElxHiddenLinkPrefix), true, Path(new String(ais.contents, "UTF-8")))
      else if (named(ElxLinkPrefix))
        ArchiveLink(plain(ElxLinkPrefix), false, Path(new String(ais.contents, "UTF-8")))
      else if (named(ElxHiddenPrefix)) ArchiveFile(plain(ElxHiddenPrefix), true, ByteString(ais.contents))
      else ArchiveFile(path, false, ByteString(ais.contents))
    }.toList)
  } catch {
    case NonFatal(ex) => Left(LogMessage.ErrorEx(s"Can't read the ${archType.name} archive: $ex", ex))
  }
}
