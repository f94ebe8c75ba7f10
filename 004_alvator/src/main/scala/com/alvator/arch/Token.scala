package com.alvator.arch

/** A session token of a domain; it travels as "domain:value". */
case class Token(domain: Domain, value: String) {
  override def toString: String = s"${domain.name}:$value"
}

object Token {
  def apply(s: String): Token = s.indexOf(':') match {
    case -1 => throw new IllegalArgumentException("Token without a domain")
    case i => Token(Domain(s.substring(0, i)), s.substring(i + 1))
  }
}
