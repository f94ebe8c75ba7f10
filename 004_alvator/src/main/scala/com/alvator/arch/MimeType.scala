package com.alvator.arch

case class MimeType(value: String)

object MimeTypes {
  val JSON = MimeType("application/json")
}
