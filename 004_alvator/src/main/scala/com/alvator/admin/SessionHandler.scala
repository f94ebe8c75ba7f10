/*
 * Handles an admin request to clean sessions: parses a seconds value, asks the identity root to
 * clean sessions with it, and replies with the cleaned count as text.
 */
package com.alvator.admin

import akka.actor._

import com.alvator.api._
import com.alvator.api.IdentityAPI._
import com.alvator.api.VivaceSettings._
import com.alvator.arch._
import com.alvator.arch.security.Authentication._
import com.alvator.ask._
import com.alvator.http.server._

object SessionHandler extends LoggingHelper {
  import Elixir._

  val system = get[ActorSystem]
  implicit val exeCxt = system.dispatcher

  /**
   * A missing string, or one that toOptInt maps to None, is logged and answered with
   * BadRequestResponse.
   */
  def cleanSession(timeSecsString: Option[String]): com.alvator.http.server.Response = timeSecsString flatMap (_.toOptInt) match {
    case Some(timeSecs) =>
      val identity = IdentitySettings.getIdentityRoot
      val cc = waitFor[CleanedCount](identity ? CleanSessions(credentials, timeSecs))
      TextResponse(cc.value.toString)
    case None =>
      warn("clean-session bad time-secs parameter: \"" + timeSecsString + "\"")
      BadRequestResponse
  }
}
