package com.alvator.arch.param

import scala.collection.JavaConverters._

import com.alvator.util.VariableSubstitution

/** A text with ${name} variables. */
case class Template(text: String) {
  /** The text with each ${name} of the map replaced by its value. */
  def substitute(values: Map[String, String]): String = VariableSubstitution.substitute(text, values.asJava)
}
