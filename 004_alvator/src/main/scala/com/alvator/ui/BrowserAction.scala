/*
 * Serializes a browser-mode action as an XML element or as pretty-printed JSON. Both forms carry
 * the same six fields, with the name localized through Action.name. XML stores the two booleans as
 * text attributes, while JSON stores them as real booleans.
 */
package com.alvator.ui

import java.util.Locale

import org.json4s.JsonAST.{JBool, JField, JObject, JString}
import org.json4s.native.JsonMethods.render
import org.json4s.native.Printer.pretty

import scala.xml.{Elem, MetaData, Null, Text, TopScope}

class BrowserAction(val bundle: String,
                    val id: String,
                    val link: String,
                    val admin: Boolean,
                    val default: Boolean,
                    val method: String) extends Action {
  override val mode: String = "browser"

  override def xml(locale: Locale): Elem = {
    // Each UnprefixedAttribute is placed in front of the chain built so far, so attributes are
    // listed in reverse. Name, added last, comes first when the element is rendered.
    var md: MetaData = Null
    md = new scala.xml.UnprefixedAttribute("default", s"$default", md)
    md = new scala.xml.UnprefixedAttribute("admin", s"$admin", md)
    md = new scala.xml.UnprefixedAttribute("method", method, md)
    md = new scala.xml.UnprefixedAttribute("link", link, md)
    md = new scala.xml.UnprefixedAttribute("mode", Text("browser"), md)
    md = new scala.xml.UnprefixedAttribute("name", name(locale), md)

    // A null prefix and TopScope give an unnamespaced action element with no children, which
    // minimizeEmpty prints as a self-closing tag.
    Elem(null, "action", md, TopScope, minimizeEmpty = true)
  }

  def json(locale: Locale): String = {
    val action = JObject(List(
      JField("name", JString(name(locale))),
      JField("mode", JString("browser")),
      JField("link", JString(link)),
      JField("method", JString(method)),
      JField("admin", JBool(admin)),
      JField("default", JBool(default))
    ))

    // render turns the JSON tree into a printable document, and pretty lays it out with
    // indentation and line breaks.
    val doc = render(action)
    pretty(doc)
  }
}
