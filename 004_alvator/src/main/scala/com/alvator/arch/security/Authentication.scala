package com.alvator.arch.security

import scala.util.DynamicVariable

import com.alvator.arch.{Credentials, Domain}
import com.alvator.v2.repository.Repository
import com.alvator.v2.repository.remote.DaCapoRepository

/** The credentials of the request being handled on this thread. */
object Authentication {
  private val current = new DynamicVariable[Credentials](null)

  def withCredentials[T](credentials: Credentials)(f: => T): T = current.withValue(credentials)(f)

  def credentials: Credentials =
    Option(current.value).getOrElse(throw new IllegalStateException("No credentials"))

  def domain(): Domain = credentials.token.domain
  def username: String = credentials.username
  def isAdmin: Boolean = credentials.isAdmin
  def isAnon: Boolean = credentials.isAnon
}

/** Questions about the caller, for services that mix them in. */
trait AuthenticationInfo {
  def isAuthenticated: Boolean = !Authentication.isAnon
  def isAdmin: Boolean = Authentication.isAdmin
  def domain: Domain = Authentication.domain
  /** The caller's domain's repository. */
  def getRepository(): Repository = new DaCapoRepository
}
