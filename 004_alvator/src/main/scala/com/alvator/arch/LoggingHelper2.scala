package com.alvator.arch

/** Mixes a `log` named after the class into a Scala class or object. */
trait LoggingHelper2 {
  @transient lazy val log: NamedLogger = new NamedLogger(getClass.getName.stripSuffix("$"))
}
