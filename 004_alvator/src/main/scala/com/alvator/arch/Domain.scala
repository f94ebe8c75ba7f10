package com.alvator.arch

/** A tenant of the server; URLs interpolate it, so it prints as its name. */
case class Domain(name: String) {
  override def toString: String = name
}
