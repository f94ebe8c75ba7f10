package com.alvator.arch.util

object JSONFormatter {
  /** The text for inside a JSON or JavaScript string in either quotes. */
  def escape(s: String): String = s.flatMap {
    case '\\' => "\\\\"
    case '"' => "\\\""
    case '\'' => "\\u0027"
    case '\n' => "\\n"
    case '\r' => "\\r"
    case '\t' => "\\t"
    case '<' => "\\u003c"
    case c if c < ' ' => f"\\u${c.toInt}%04x"
    case c => c.toString
  }
}
