// Stand-in for the job engine's job reader (the engine is not part of this build): a .job file is
// the XML the services write, <job><parameters><param key="k" enabled="Yes">value</param>...;
// only the job's own parameters are read.
package com.alvator.chore.sax

import scala.collection.JavaConverters._
import scala.xml.XML

import com.alvator.chore.model.{Job, Parameter}
import com.alvator.v2.repository.FileObject

class JobBuilder {
  def build(fo: FileObject): Job = {
    val in = fo.getInputStream
    val root = try XML.load(in) finally in.close()
    val job = if (root.label == "job") root else (root \ "job").headOption.getOrElse(root)
    new Job((job \ "parameters" \ "param").map { p =>
      new Parameter((p \ "@key").text, p.text, (p \ "@enabled").text != "No")
    }.asJava)
  }
}

object JobLoader {
  def readJob(fo: FileObject): Job = new JobBuilder().build(fo)
}
