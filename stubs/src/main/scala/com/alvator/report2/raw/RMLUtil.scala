// Stand-in for the report engine's RML reader (the engine is not part of this build): a report's
// parameters are its <parameter name="n">value</parameter> elements.
package com.alvator.report2.raw

import scala.collection.JavaConverters._
import scala.xml.XML

import com.alvator.report2.raw.model.Parameter
import com.alvator.v2.repository.FileObject

object RMLUtil {
  def getParameters(fo: FileObject): java.util.List[Parameter] = {
    val in = fo.getInputStream
    val root = try XML.load(in) finally in.close()
    (root \\ "parameter").map(p => new Parameter((p \ "@name").text, p.text)).asJava
  }
}
