package com.alvator.ui

/**
  * Browser error definition
  *
  * @param url url
  * @param lineNumber line number
  * @param message message
  */
case class BrowserError(url: String, lineNumber: String, message: String)
