package com.alvator.arch

import org.apache.log4j.Logger

/** A log4j logger under a given name; messages are built only when their level is on. */
class NamedLogger(name: String) {
  val logger: Logger = Logger.getLogger(name)

  def debug(msg: => Any): Unit = if (logger.isDebugEnabled) logger.debug(msg)
  def info(msg: => Any): Unit = if (logger.isInfoEnabled) logger.info(msg)
  def warn(msg: => Any): Unit = logger.warn(msg)
  def warn(msg: => Any, t: Throwable): Unit = logger.warn(msg, t)
  def error(msg: => Any): Unit = logger.error(msg)
  def error(msg: => Any, t: Throwable): Unit = logger.error(msg, t)

  /** Runs f and logs at info how long it took. */
  def infoElapsedTime[T](label: String)(f: => T): T = {
    val start = System.currentTimeMillis
    try f finally info(s"$label: ${System.currentTimeMillis - start} ms")
  }
}
