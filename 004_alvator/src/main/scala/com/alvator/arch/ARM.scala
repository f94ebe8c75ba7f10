package com.alvator.arch

import scala.collection.mutable.ListBuffer

/** Closes, in reverse order, every resource `manage`d while `ARM.run` runs its block. */
class ARM {
  private val resources = ListBuffer[AutoCloseable]()

  def manage[T <: AutoCloseable](r: T): T = {
    resources.prepend(r)
    r
  }

  def close(): Unit = resources.foreach(r => try r.close() catch { case _: Exception => })
}

object ARM {
  def run[T](f: ARM => T): T = {
    val arm = new ARM
    try f(arm) finally arm.close()
  }
}
