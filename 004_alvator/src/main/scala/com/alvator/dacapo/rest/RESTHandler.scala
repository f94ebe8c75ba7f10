/*
 * Base for REST handlers built from credentials and a request.
 */
package com.alvator.dacapo.rest

import com.alvator.arch.{Credentials, Domain, MimeInfo, Path, Token}
import com.alvator.http.server.{Request, Response}

import scala.concurrent.Future

trait RESTHandler {

  def credentials: Credentials
  def req: Request

  /**
   * Evaluated at trait initialisation, before subclass vals are set.
   */
  val token: Token = credentials.token
  val domain: Domain = token.domain
  val path = req.path

  lazy val mimeInfo: MimeInfo = MimeInfo.getInstance(domain)

  def response(): Future[Response]

  /**
   * No Accept header means XML, so false.
   */
  protected def isAcceptJson(): Boolean = {
    val accept = req.header("Accept").getOrElse("text/xml")
    accept.contains("application/json")
  }
}
