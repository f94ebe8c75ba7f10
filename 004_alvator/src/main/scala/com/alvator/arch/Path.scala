package com.alvator.arch

/**
 * A slash-separated path such as a repository or tree path; the empty path prints as "/".
 */
case class Path(parts: List[String]) {
  def /(child: String): Path = Path(parts ++ Path(child).parts)
  def /(child: Path): Path = Path(parts ++ child.parts)
  def name(): String = parts.lastOption.getOrElse("")
  def parent: Path = Path(parts.dropRight(1))
  def isEmpty: Boolean = parts.isEmpty
  /** The first part: the tree (or file system) the path is in. */
  def domainName: String = parts.headOption.getOrElse("")
  def extension: Option[String] = name.lastIndexOf('.') match {
    case -1 => None
    case i => Some(name.substring(i + 1))
  }
  override def toString: String = parts.mkString("/", "/", "")
}

object Path {
  def apply(s: String): Path = Path(s.split('/').filter(_.nonEmpty).toList)
}
