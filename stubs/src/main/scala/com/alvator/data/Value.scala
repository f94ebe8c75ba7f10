// Stand-in for the data engine's typed values and transforms (the engine is not part of this build).
package com.alvator.data

import scala.xml.Node

import com.alvator.data2.DataType

case class Value(value: String, dataType: DataType)

object Value {
  def toString(v: Value): String = v.value
}

/** A transform as its XML definition. */
case class Transform(xml: Node)
