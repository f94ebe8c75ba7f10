// Stand-in for the universe (OLAP) engine of a domain (not part of this build): it knows no
// universes, so every lookup and query answers empty.
package com.alvator.standin

import akka.actor.Actor
import akka.util.ByteString

import com.alvator.api.UniverseAPI._
import com.alvator.data.universe.handler.ActionQueryRequest

class UniverseStandIn extends Actor {
  def receive: Receive = {
    case _: GetUniverseNames => sender() ! Seq.empty[String]
    case _: GetTableNames => sender() ! Set.empty[String]
    case _: GetTable => sender() ! None
    case _: GetTables => sender() ! Map.empty[String, Table]
    case _: GetTableCategories => sender() ! Map.empty[String, Seq[String]]
    case _: FetchTuplesRequest | _: CubeRangeRequest | _: CubeTreeRequest => sender() ! Seq.empty[Seq[String]]
    case _: RecordsRequest | _: FieldRequest | _: ChartRequest | _: ActionQueryRequest | _: TableRequest =>
      sender() ! ByteString("[]")
  }
}
