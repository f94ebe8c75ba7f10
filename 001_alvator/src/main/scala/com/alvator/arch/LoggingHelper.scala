package com.alvator.arch

import org.apache.log4j.Logger

/**
 * Mixes a log4j logger named after the class into a Scala class or object.
 */
trait LoggingHelper {
  @transient lazy val logger: Logger = Logger.getLogger(getClass.getName.stripSuffix("$"))

  def debug(msg: => String): Unit = if (logger.isDebugEnabled) logger.debug(msg)
  def info(msg: => String): Unit = logger.info(msg)
  def warn(msg: => String): Unit = logger.warn(msg)
  def warn(msg: => String, t: Throwable): Unit = logger.warn(msg, t)
  def error(msg: => String): Unit = logger.error(msg)
  def error(msg: => String, t: Throwable): Unit = logger.error(msg, t)
}
