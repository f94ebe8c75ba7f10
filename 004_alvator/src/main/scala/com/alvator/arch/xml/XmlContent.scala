/*
 * Converts elements between JDOM, Scala XML and a JSON form. JDOMContent and ScalaContent cross
 * between the two XML models by printing one tree as text and parsing that text with the other, so
 * each call builds a new tree. JsonXml maps a JDOM element to a one-field JSON object and back.
 */
package com.alvator.arch.xml

import java.io.StringReader

import scala.collection.JavaConverters._
import scala.xml.{Elem, XML}

import org.jdom.{Attribute, Element}
import org.jdom.input.SAXBuilder
import org.jdom.output.XMLOutputter
import org.json4s._

/** An element held as JDOM, seen as Scala XML. */
class JDOMContent(val jdom: Element) {
  def toScala: ScalaContent = new ScalaContent(XML.loadString(new XMLOutputter().outputString(jdom)))
}

/** An element held as Scala XML, seen as JDOM. */
class ScalaContent(val xml: Elem) {
  def jdom: Element =
    // detach() frees the root from the Document the builder made, so the element can be added
    // under another parent.
    new SAXBuilder().build(new StringReader(xml.toString)).getRootElement.detach().asInstanceOf[Element]
}

/**
 * Elements as JSON objects: `{"name": {"@attr": "v", "#text": "t", "child": {...}}}`; children of the same
 * name make an array.
 */
object JsonXml {
  def xmlToJsonObject(e: Element): JObject = JObject(JField(e.getName, body(e)))

  private def body(e: Element): JObject = {
    val attrs = e.getAttributes.asScala.collect {
      case a: Attribute => JField("@" + a.getName, JString(a.getValue))
    }
    val text = Option(e.getTextTrim).filter(_.nonEmpty).map(t => JField("#text", JString(t)))
    val kids = e.getChildren.asScala.collect { case c: Element => c }
    // Children are grouped by name in order of first appearance: for example, <a
    // x="1">hi<b/><b/></a> gives {"a": {"@x": "1", "#text": "hi", "b": [{}, {}]}}, while a lone b
    // would give "b": {}.
    val children = kids.map(_.getName).distinct.map { n =>
      kids.filter(_.getName == n) match {
        case Seq(one) => JField(n, body(one))
        case many => JField(n, JArray(many.map(body).toList))
      }
    }
    JObject((attrs ++ text ++ children).toList)
  }

  def jsonToJdom(json: JValue): Element = json match {
    case JObject(List(JField(name, b))) => element(name, b)
    case _ => throw new MappingException(s"Can't convert $json to an element")
  }

  private def element(name: String, b: JValue): Element = {
    val e = new Element(name)
    b match {
      // Fields are added in their order, so text from a "#text" field comes before any child
      // elements listed after it; an array adds one element of that name per item.
      case JObject(fields) => fields.foreach {
        case JField(a, JString(v)) if a.startsWith("@") => e.setAttribute(a.substring(1), v)
        case JField("#text", JString(t)) => e.addContent(t)
        case JField(n, JArray(items)) => items.foreach(i => e.addContent(element(n, i)))
        case JField(n, v) => e.addContent(element(n, v))
      }
      case JString(t) => e.addContent(t)
      case _ => throw new MappingException(s"Can't convert $b to element $name")
    }
    e
  }
}
