/*
 * Base for actor services that register themselves with the domain router under a path prefix;
 * concrete subclasses must also mix in AsyncMethodHandler.
 */
package com.alvator.remote

import akka.actor.Actor

import com.alvator.api.ServiceAPI.RegisterService
import com.alvator.api.{ServiceSettings, ShutdownHandler}
import com.alvator.arch
import com.alvator.arch.AsyncMethodHandler

abstract class RemoteService extends Actor
  with arch.AsyncService
  with ShutdownHandler
  with arch.LoggingHelper2
{ this: AsyncMethodHandler =>

  def register(prefix: arch.Path): Unit = {
    val domainRouter = ServiceSettings.getDomainRouter
    // Registration is a one-way tell, so nothing here waits for the router to confirm it.
    domainRouter ! RegisterService(prefix, self)
  }

}
