package com.alvator.arch

import com.alvator.arch.security.Authentication

/** Who makes a request: the token it came with, the user and the user's groups. */
case class Credentials(token: Token, username: String, isAdmin: Boolean, groups: Seq[String]) {
  def isAnon: Boolean = token.value.isEmpty
}

object Credentials {
  val AnonymousName = "anonymous"

  def anonymous(domain: Domain): Credentials = Credentials(Token(domain, ""), AnonymousName, false, Nil)

  def current(): Credentials = Authentication.credentials
}
