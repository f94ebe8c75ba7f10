// Stand-in for the report engine's docx processor (the engine is not part of this build): a docx
// template's parameters are the paragraphs of its word/document.xml that hold a ${...}, by number.
package com.alvator.opc.docprocessor

import java.util.zip.ZipInputStream

import scala.collection.JavaConverters._
import scala.xml.XML

import com.alvator.v2.repository.{FileObject, Repository}

class DocRenderContext

class LocalResourceLoader(repository: Repository)

class Processor(fo: FileObject, cxt: DocRenderContext, loader: LocalResourceLoader) {
  def getParameters: java.util.Map[String, String] = {
    val zip = new ZipInputStream(fo.getInputStream)
    try {
      var e = zip.getNextEntry
      while (e != null && e.getName != "word/document.xml") e = zip.getNextEntry
      val paragraphs = if (e == null) Nil else (XML.load(zip) \\ "p").map(p => (p \\ "t").map(_.text).mkString)
      paragraphs.zipWithIndex.collect { case (t, i) if t.contains("${") => i.toString -> t }.toMap.asJava
    } finally zip.close()
  }
}
