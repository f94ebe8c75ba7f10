/*
 * Describes a UI action and builds one from an XML node's attributes. The bundle, id and mode
 * attributes are required for every node. Only the "browser" mode is recognized, and it produces a
 * BrowserAction; any other mode throws IllegalArgumentException.
 */
package com.alvator.ui

import java.util.{Locale, ResourceBundle}

import com.alvator.arch.XMLUtil

import scala.xml.{Elem, Node}

abstract class Action {
  def bundle(): String
  def id(): String
  def mode(): String

  def xml(locale: Locale): Elem
  def name(locale: Locale): String = {
    // Any failure to look up the bundle or key, such as a missing resource file, falls back to the
    // raw id as the display name.
    try {
      ResourceBundle.getBundle(bundle(), locale).getString(id())
    } catch {
      case _: Exception => id()
    }
  }

  def json(locale: Locale): String
}

object Action {
  def build(n: Node): Action = {
    val bundle = XMLUtil.textOrFail(n, "@bundle")
    val id = XMLUtil.textOrFail(n, "@id")
    val mode = XMLUtil.textOrFail(n, "@mode")

    mode match {
      case "browser" =>
        val link = XMLUtil.textOrFail(n, "@link")
        // Only the exact text "true" sets a flag, so "TRUE", "yes" or a missing attribute all give
        // false.
        val admin = "true".equals(XMLUtil.textOrElse(n, "@admin", "false"))
        val default = "true".equals(XMLUtil.textOrElse(n, "@default", "false"))
        val method = XMLUtil.textOrElse(n, "@method", "GET")

        new BrowserAction(bundle, id, link, admin, default, method)

      case m => throw new IllegalArgumentException("Unknown action mode: " + m)
    }
  }
}
