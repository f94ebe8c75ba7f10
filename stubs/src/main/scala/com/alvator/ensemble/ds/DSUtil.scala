// Stand-in for the data engine's data source loader (the engine is not part of this build): a .ds
// file is XML whose <datastore name="..."> elements are the stores; a store's parameters are the
// ${...} in its element, once each by name.
package com.alvator.ensemble.ds

import scala.collection.JavaConverters._
import scala.xml.XML

import com.alvator.data2.ArgumentMapJ
import com.alvator.data2.datasource.composite.{CompositeDataSource, DataStore}
import com.alvator.v2.repository.FileObject

object DSUtil {
  def load(fo: FileObject): AnyRef = {
    val in = fo.getInputStream
    val root = try XML.load(in) finally in.close()
    new CompositeDataSource((root \\ "datastore").map { s =>
      val ps = ArgumentMapJ.extractListofParameters(s.toString).asScala
      val firsts = ps.groupBy(_.getName).values.map(_.head).toSeq.sortBy(ps.indexOf(_))
      new DataStore((s \ "@name").text, firsts.asJava)
    }.asJava)
  }
}
