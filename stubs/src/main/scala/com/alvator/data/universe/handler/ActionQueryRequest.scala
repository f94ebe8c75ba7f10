// Stand-in for the universe (OLAP) engine's action query request (the engine is not part of this build).
package com.alvator.data.universe.handler

import akka.util.ByteString

import com.alvator.api.UniverseAPI.UniverseRequest
import com.alvator.arch.Credentials
import com.alvator.ask.Replyable
import com.alvator.universe.rest.ActionQuery

case class ActionQueryRequest(credentials: Credentials, table: String, query: ActionQuery)
  extends UniverseRequest with Replyable[ByteString]
