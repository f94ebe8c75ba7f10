package com.alvator.api

import akka.actor.ActorRef
import akka.util.ByteString
import org.json4s.{DefaultFormats, Formats, TypeHints}

import com.alvator.arch.{Credentials, Domain, MimeType}
import com.alvator.ask.Replyable

/** The universe (OLAP) engine: the tables of each universe and the queries on them. */
object UniverseAPI {
  case class GetUniverseNames(credentials: Credentials) extends Replyable[Seq[String]]
  case class GetTableNames(credentials: Credentials, universe: String) extends Replyable[Set[String]]
  case class Table(name: String, category: String, columns: Seq[String])
  case class GetTable(credentials: Credentials, universe: String, table: String) extends Replyable[Table]
  case class GetTables(credentials: Credentials, universe: String) extends Replyable[Map[String, Table]]
  case class GetTableCategories(credentials: Credentials, universe: String)
    extends Replyable[Map[String, Seq[String]]]
  /** A table's own request (its body of the given type), answered in that type. */
  case class TableRequest(credentials: Credentials, universe: String, table: String, body: String,
    mimeType: MimeType) extends Replyable[ByteString]

  /** A query on a universe's table; its JSON names the class in "jsonClass". */
  trait UniverseRequest {
    def credentials: Credentials
    def table: String
  }
  case class FetchTuplesRequest(credentials: Credentials, table: String, fields: List[String])
    extends UniverseRequest with Replyable[Seq[Seq[String]]]
  case class CubeRangeRequest(credentials: Credentials, table: String, fields: List[String])
    extends UniverseRequest with Replyable[Seq[Seq[String]]]
  case class CubeTreeRequest(credentials: Credentials, table: String, fields: List[String])
    extends UniverseRequest with Replyable[Seq[Seq[String]]]
  case class RecordsRequest(credentials: Credentials, table: String)
    extends UniverseRequest with Replyable[ByteString]
  case class FieldRequest(credentials: Credentials, table: String, field: String)
    extends UniverseRequest with Replyable[ByteString]
  case class ChartRequest(credentials: Credentials, table: String, fields: List[String])
    extends UniverseRequest with Replyable[ByteString]

  object UniverseRequest {
    val Classes: List[Class[_]] = List(classOf[FetchTuplesRequest], classOf[CubeRangeRequest],
      classOf[CubeTreeRequest], classOf[RecordsRequest],
      classOf[FieldRequest], classOf[ChartRequest],
      classOf[com.alvator.data.universe.handler.ActionQueryRequest])
  }

  /** Row filters and criteria the engine reads by type hint; it declares none. */
  object JsonRowsFilter { val Classes: List[Class[_]] = Nil }
  val CriteriaClasses: List[Class[_]] = Nil

  /** Type hints by the class's simple name, without its package or enclosing object. */
  class UnprefixedTypeHints(val hints: List[Class[_]]) extends TypeHints {
    def hintFor(clazz: Class[_]): String = clazz.getSimpleName
    def classFor(hint: String): Option[Class[_]] = hints.find(_.getSimpleName == hint)
  }
}

/** The JSON formats of the universe engine's facts. */
object FactAPI {
  val Formats: Formats = DefaultFormats
}

object UniverseSettings {
  def getUniverseClient(domain: Domain): ActorRef = ServiceSettings.client("universe", domain)
}
