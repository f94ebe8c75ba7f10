package com.alvator.arch

/** The outcome of a back-end action: None when it went well, else what went wrong. */
sealed trait LogMessage {
  def msg: String
  def log(logger: NamedLogger): Unit
}

object LogMessage {
  case object None extends LogMessage {
    val msg = ""
    def log(logger: NamedLogger): Unit = ()
  }

  case class Error(msg: String) extends LogMessage {
    def log(logger: NamedLogger): Unit = logger.error(msg)
  }

  case class ErrorEx(msg: String, ex: Throwable) extends LogMessage {
    def log(logger: NamedLogger): Unit = logger.error(msg, ex)
  }

  case class ErrorCode(code: Int, msg: String) extends LogMessage {
    def log(logger: NamedLogger): Unit = logger.error(s"$code $msg")
  }
}
