// Stand-in for the data engine's data source loader (the engine is not part of this build): a .ds
// file is XML whose <datastore name="..." url="jdbc:..." [user=".." password=".."]>SQL</datastore>
// elements are the stores; a store's parameters are the ${...} in its element, once each by name.
// A data source's parameters are cached (per domain, path and modification time) by a
// cache-parameters job.
package com.alvator.ensemble.ds

import java.util.concurrent.ConcurrentHashMap

import scala.collection.JavaConverters._
import scala.xml.XML

import com.alvator.arch.Domain
import com.alvator.arch.security.Authentication
import com.alvator.data2.{ArgumentMapJ, Parameter}
import com.alvator.data2.datasource.composite.{CompositeDataSource, DataStore}
import com.alvator.v2.repository.FileObject

object DSUtil {
  private val cache = new ConcurrentHashMap[(Domain, String, Long), java.util.List[Parameter]]()

  def load(fo: FileObject): CompositeDataSource = {
    val in = fo.getInputStream
    val root = try XML.load(in) finally in.close()
    new CompositeDataSource((root \\ "datastore").map { s =>
      val ps = ArgumentMapJ.extractListofParameters(s.toString).asScala
      val firsts = ps.groupBy(_.getName).values.map(_.head).toSeq.sortBy(ps.indexOf(_))
      new DataStore((s \ "@name").text, firsts.asJava, s \@ "url", s \@ "user", s \@ "password", s.text.trim)
    }.asJava)
  }

  private def key(fo: FileObject) = (Authentication.domain, fo.getPath, fo.lastModified)

  /** The cached parameters of the data source's stores, null until cacheParameters has run. */
  def getParameters(fo: FileObject): java.util.List[Parameter] = cache.get(key(fo))

  def cacheParameters(fo: FileObject): java.util.List[Parameter] = {
    val ps = load(fo).getDataStores.asScala.flatMap(_.getParameters.asScala)
    val params = ps.groupBy(_.getName).values.map(_.head).toSeq.sortBy(ps.indexOf(_)).asJava
    cache.put(key(fo), params)
    params
  }

  def getDataStores(fo: FileObject): Seq[String] = load(fo).getDataStores.asScala.map(_.getName)
}
