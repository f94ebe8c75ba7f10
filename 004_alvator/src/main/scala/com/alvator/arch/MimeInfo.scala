package com.alvator.arch

import java.util.Properties

import scala.collection.JavaConverters._

/**
 * The MIME type of each file extension, as the resource mime-types.properties (extension=type) lists them.
 */
class MimeInfo(val extensions: Seq[(String, MimeType)]) {
  private val byExtension = extensions.toMap

  def mimeType(ext: String): Option[MimeType] = byExtension.get(ext.toLowerCase)

  def getMimeType(ext: String): String = mimeType(ext).getOrElse(MimeInfo.DefaultMimeType).value
}

object MimeInfo {
  val DefaultMimeType = MimeType("application/octet-stream")

  private lazy val instance = ARM.run { arm =>
    val props = new Properties
    props.load(arm.manage(getClass.getResourceAsStream("mime-types.properties")))
    new MimeInfo(props.stringPropertyNames.asScala.toSeq.sorted.map(e => e -> MimeType(props.getProperty(e))))
  }

  def getInstance(): MimeInfo = instance

  /** The same list serves every domain. */
  def getInstance(domain: Domain): MimeInfo = instance
}
