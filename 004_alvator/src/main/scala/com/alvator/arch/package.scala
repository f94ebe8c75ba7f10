package com.alvator

import java.io.{ByteArrayOutputStream, InputStream}

import scala.xml.Node

/**
 * Implicits of the server code: optional numbers from strings, short XML attribute reads, chained
 * Eithers and whole-stream reads.
 */
package object arch {

  implicit class richWrapper(s: String) {
    def toOptInt: Option[Int] = try Some(s.trim.toInt) catch { case _: NumberFormatException => None }
    def toOptLong: Option[Long] = try Some(s.trim.toLong) catch { case _: NumberFormatException => None }
  }

  implicit class node2Rich(n: Node) {
    /** The text at an XPath-like step ("@name" or "child"), empty when absent. */
    def ^(step: String): String = ^?(step).getOrElse("")
    def ^?(step: String): Option[String] = XMLUtil.text(n, step)
  }

  /** `-->` chains a step that may fail, `-|>` one that cannot; mergeLR takes either side. */
  implicit class either2Rich[L, R](e: Either[L, R]) {
    def -->[R2](f: R => Either[L, R2]): Either[L, R2] = e.flatMap(f)
    def -|>[R2](f: R => R2): Either[L, R2] = e.map(f)
  }

  implicit class enrichOutputStream(os: java.io.OutputStream) {
    def utf8: java.io.Writer = new java.io.OutputStreamWriter(os, java.nio.charset.StandardCharsets.UTF_8)
    def buffered: java.io.OutputStream = new java.io.BufferedOutputStream(os)
  }

  implicit class enrichFile(f: java.io.File) {
    def input: InputStream = new java.io.FileInputStream(f)
    def output: java.io.OutputStream = new java.io.FileOutputStream(f)
  }

  def mergeLR[T](e: Either[T, T]): T = e.merge

  implicit class enrichInputStream(is: InputStream) {
    def contents: Array[Byte] = {
      val out = new ByteArrayOutputStream
      val buf = new Array[Byte](8192)
      var n = is.read(buf)
      while (n >= 0) {
        out.write(buf, 0, n)
        n = is.read(buf)
      }
      out.toByteArray
    }

    def copyTo(out: java.io.OutputStream): Unit = out.write(contents)

    def buffered: InputStream = new java.io.BufferedInputStream(is)

    def text: String = new String(contents, java.nio.charset.StandardCharsets.UTF_8)
  }
}
