// Stand-in for the universe (OLAP) engine of a domain (not part of this build): it knows no
// universes, so every lookup and query answers empty, and a table asked for by name is not found (404).
package com.alvator.standin

import akka.actor.{Actor, Status}
import akka.util.ByteString

import com.alvator.api.UniverseAPI._
import com.alvator.data.universe.handler.ActionQueryRequest
import com.alvator.http.server.ExceptionResponse

class UniverseStandIn extends Actor {
  def receive: Receive = {
    case _: GetUniverseNames => sender() ! Seq.empty[String]
    case _: GetTableNames => sender() ! Set.empty[String]
    case GetTable(_, universe, table) =>
      sender() ! Status.Failure(new ExceptionResponse(404, Some(s"No table $table in universe $universe")))
    case _: GetTables => sender() ! Map.empty[String, Table]
    case _: GetTableCategories => sender() ! Map.empty[String, Seq[String]]
    case _: FetchTuplesRequest | _: CubeRangeRequest | _: CubeTreeRequest => sender() ! Seq.empty[Seq[String]]
    case _: RecordsRequest | _: FieldRequest | _: ChartRequest | _: ActionQueryRequest | _: TableRequest =>
      sender() ! ByteString("[]")
  }
}
