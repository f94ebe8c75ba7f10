package com.alvator.json

import org.json4s.{DefaultFormats, Extraction}
import org.json4s.native.JsonMethods.{compact, render}

/** Any case class, collection or map as compact JSON. */
object JsonFormatter {
  implicit val formats: DefaultFormats.type = DefaultFormats

  def build(a: Any): String = compact(render(Extraction.decompose(a)))
}
