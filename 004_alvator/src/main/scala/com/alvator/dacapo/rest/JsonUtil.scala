/*
 * Turns DaCapo metadata into json4s objects for REST listings. The generic toJson dispatches on
 * the metadata's runtime type to a per-kind builder. Each object starts with a shared "type" field
 * and carries name and hidden. Files and folders add an "access" field, and files also carry
 * length, timestamp, tags and sha1.
 */
package com.alvator.dacapo.rest

import org.json4s._

object JsonUtil {

  import com.alvator.api.DaCapoAPI.{FileMetadata, FolderMetadata, LinkMetadata, Metadata}

  def toJson(md: Metadata): JObject = md match {
    case f: FileMetadata   => toJson(f)
    case f: FolderMetadata => toJson(f)
    case f: LinkMetadata   => toJson(f)
  }

  def toJson(f: FileMetadata): JObject =
    JObject(
      FILE ::
      JField("name", JString(f.path.name)) ::
      JField("length", JInt(f.version.len)) ::
      JField("hidden", JBool(f.hidden)) ::
      access(f) ::
      JField("modified", JInt(f.version.ts)) ::
      JField("tags", JArray(f.tags.toList.sorted.map(JString(_)))) ::
      JField("sha1", JString(f.version.id.replace("/", ""))) ::
      Nil)

  def toJson(f: FolderMetadata): JObject =
    JObject(
      FOLDER ::
      JField("name", JString(f.path.name)) ::
      JField("hidden", JBool(f.hidden)) ::
      access(f) ::
      Nil)

  /**
   * Links carry their target as text and, unlike files and folders, have no access field.
   */
  def toJson(f: LinkMetadata): JObject =
    JObject(
      LINK ::
      JField("name", JString(f.path.name)) ::
      JField("hidden", JBool(f.hidden)) ::
      JField("target", JString(f.target.toString)) ::
      Nil)

  /**
   * Chooses between the two shared constants below: "rw" when the metadata allows writing,
   * otherwise "r".
   */
  def access(md: Metadata): JField = if (md.canWrite) RW else R
  val FILE: JField = JField("type", JString("file"))
  val FOLDER: JField = JField("type", JString("folder"))
  val LINK: JField = JField("type", JString("link"))
  val RW: JField = JField("access", JString("rw"))
  val R: JField  = JField("access", JString("r"))
}
