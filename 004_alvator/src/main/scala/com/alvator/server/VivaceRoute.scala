package com.alvator.server

import akka.actor.Actor

import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.domain.VivaceService
import com.alvator.http.server.ForbiddenResponse

/** Sends an admin's request to the VivaceService of the admin's domain; the tree is the admins' alone. */
class VivaceRoute extends Actor {
  def receive: Receive = {
    case r @ AuthenticatedRequest(c, _) =>
      if (c.isAdmin) VivaceService.lookup(c.token.domain).forward(r) else sender() ! ForbiddenResponse
    case Shutdown => context.stop(self)
  }
}
