package com.alvator.arch

case class MimeType(value: String)

object MimeTypes {
  val JSON = MimeType("application/json")
}

/** Tags a user owns are named owner + OwnerTagSeparator + tag. */
object Tags {
  val OwnerTagSeparator = ":"
}
