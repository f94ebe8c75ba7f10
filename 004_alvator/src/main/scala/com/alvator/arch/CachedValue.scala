package com.alvator.arch

/** A value computed again once it is older than ttlMillis. */
class CachedValue[T](ttlMillis: Long, compute: => T) {
  private var cached: Option[(Long, T)] = None

  def value: T = synchronized {
    val now = System.currentTimeMillis
    cached match {
      case Some((at, v)) if now - at < ttlMillis => v
      case _ =>
        val v = compute
        cached = Some((now, v))
        v
    }
  }
}
