package com.alvator.arch

import scala.xml.Node

/** Reads of an attribute ("@name") or a child element's text from an XML node. */
object XMLUtil {
  def text(n: Node, step: String): Option[String] = (n \ step).headOption.map(_.text)

  def textOrElse(n: Node, step: String, default: String): String = text(n, step).getOrElse(default)

  def textOrFail(n: Node, step: String): String =
    text(n, step).getOrElse(throw new IllegalArgumentException(s"Missing $step in <${n.label}>"))

  def child(n: Node, label: String): Option[Node] = (n \ label).headOption
}
