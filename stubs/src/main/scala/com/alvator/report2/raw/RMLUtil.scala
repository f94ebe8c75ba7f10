// Stand-in for the report engine's RML reader (the engine is not part of this build): a report's
// parameters are its <parameter name="n" [enabled="No"]>value</parameter> elements, its data sources
// its <datasource name="n" ds="/Public/a.ds"/> elements.
package com.alvator.report2.raw

import scala.collection.JavaConverters._
import scala.xml.{Elem, XML}

import com.alvator.report2.raw.model.{Parameter, RawDataSource, RawReport}
import com.alvator.v2.repository.FileObject

object RMLUtil {
  private def load(fo: FileObject): Elem = {
    val in = fo.getInputStream
    try XML.load(in) finally in.close()
  }

  def getParameters(fo: FileObject): java.util.List[Parameter] =
    (load(fo) \\ "parameter").map(p => new Parameter(p \@ "name", p.text, (p \@ "enabled") != "No")).asJava

  def readRML(fo: FileObject): RawReport = {
    val dataSources = (load(fo) \\ "datasource").map(d => new RawDataSource(d \@ "name", d \@ "ds"))
    new RawReport(getParameters(fo), dataSources.asJava)
  }
}
