package com.alvator.universe.rest

import com.alvator.arch.{ARM, MimeType}
import com.alvator.data.universe.{Rows, RowsActionContext}

/** What a query does with the rows of a table; its JSON names the class in "jsonClass". */
trait RowsAction {
  def apply(arm: ARM, cxt: RowsActionContext, r: Rows): Any
}

object RowsAction {
  val Classes: List[Class[_]] = List(classOf[Keys])
}

/** Actions on a table's rows, with the table's parameters. */
case class ActionQuery(table: String, parameters: Map[String, String], actions: List[RowsAction])

/** A data transform carried in a query. */
case class Transform(t: com.alvator.data.Transform)

/** Pages start to start + count - 1 of a result, stored as files filePrefix<n> of the type under folder. */
case class StorePages(start: Int, count: Int, filePrefix: String, folder: String, mimeType: MimeType)

object StorePages {
  def apply(start: Int, count: Int, folder: String, mimeType: MimeType): StorePages =
    StorePages(start, count, "", folder, mimeType)
}
