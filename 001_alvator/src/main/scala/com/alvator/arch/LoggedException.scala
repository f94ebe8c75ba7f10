package com.alvator.arch

/** An error whose details a job wrote to a log file of the repository. */
class LoggedException(message: String, val logFile: String) extends Exception(message)
