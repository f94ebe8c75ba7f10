// Stand-in for the data engine (not part of this build): a data source is a .ds whose data stores
// each name a JDBC URL and an SQL query (see DSUtil); generating one runs the store's query through
// java.sql on whatever driver the class path holds, each ${...} of the query bound as a parameter.
package com.alvator.data2

import java.nio.charset.StandardCharsets.UTF_8
import java.sql.{DriverManager, SQLException}

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer

import org.json4s.JsonAST.{JArray, JNull, JObject, JString}
import org.json4s.native.JsonMethods.{compact, render}

import com.alvator.arch.Elixir
import com.alvator.data2.datasource.composite.DataStore

class DataException(msg: String) extends Exception(msg)

trait Schema {
  def getColumnCount: Int
  def getColumnType(i: Int): AnyRef
  def format(dataType: AnyRef, value: AnyRef): String
}

trait Record {
  def getData(i: Int): AnyRef
}

trait DataTable {
  def getSchema(): Schema
  def getRecords: Array[Record]
  /** The records as text/xml, text/csv or application/json. */
  def write(mimeType: String): Array[Byte]
}

/** The rows of a query, under its column names and types. */
class ResultTable(val names: IndexedSeq[String], val types: IndexedSeq[DataType], rows: Array[Record])
  extends DataTable with Schema {
  def getSchema(): Schema = this
  def getRecords: Array[Record] = rows
  def getColumnCount: Int = names.size
  def getColumnType(i: Int): AnyRef = types(i)
  def format(dataType: AnyRef, value: AnyRef): String = if (value == null) "" else value.toString

  private def cells(r: Record) = names.indices.map(i => format(types(i), r.getData(i)))

  def write(mimeType: String): Array[Byte] = (mimeType match {
    case "text/xml" =>
      val fields = (r: Record) => names.zip(cells(r)).map(f => <field name={f._1}>{f._2}</field>)
      <records>{rows.map(r => <record>{fields(r)}</record>)}</records>.toString
    case "text/csv" =>
      def csv(s: String) = if (s.exists(",\"\n\r".contains(_))) "\"" + s.replace("\"", "\"\"") + "\"" else s
      (names +: rows.toSeq.map(cells)).map(_.map(csv).mkString(",")).mkString("", "\r\n", "\r\n")
    case "application/json" =>
      def value(v: AnyRef) = if (v == null) JNull else JString(v.toString)
      val fields = (r: Record) => names.indices.map(i => names(i) -> value(r.getData(i))).toList
      compact(render(JArray(rows.toList.map(r => JObject(fields(r))))))
    case other => throw new DataException(s"Can't write $other")
  }).getBytes(UTF_8)
}

object RemoteDataEngine {
  /**
   * Runs the data store elx.go (else "DataStore") of data source ds; with elx.unique-values the
   * answer is the distinct values of that field, in the order they come.
   */
  def generateData(ds: String, params: Map[String, String]): DataTable = {
    val dsm = Option(Elixir.get(classOf[DataSourceManager]))
      .getOrElse(throw new DataException("No data source manager"))
    val storeName = params.getOrElse("elx.go", "DataStore")
    val store = dsm.getDataSource(ds).getDataStores.asScala.find(_.getName == storeName)
      .getOrElse(throw new DataException(s"No data store $storeName in $ds"))
    val table = query(store, params)
    params.get("elx.unique-values") match {
      case Some(field) =>
        val i = table.names.indexWhere(_.equalsIgnoreCase(field))
        if (i < 0) throw new DataException(s"No field $field in $ds")
        val values = table.getRecords.map(_.getData(i)).distinct
        val rows: Array[Record] = values.map(v => new Record { def getData(j: Int): AnyRef = v })
        new ResultTable(Vector(table.names(i)), Vector(table.types(i)), rows)
      case None => table
    }
  }

  /** The store's SQL with each ${...} a ? bound to the parameter's value, else its default. */
  private def query(store: DataStore, params: Map[String, String]): ResultTable = {
    val sql = new StringBuilder
    val values = ListBuffer[String]()
    val s = store.getSql
    val m = new ParamMatcher(s)
    var prev = 0
    while (m.find()) {
      sql.append(s.substring(prev, m.getStart)).append('?')
      values += params.get(ArgumentMapJ.buildParameter(m.getName, "", "").getName).getOrElse(m.getDefault)
      prev = m.getEnd
    }
    sql.append(s.substring(prev))
    try {
      val c = DriverManager.getConnection(store.getUrl, store.getUser, store.getPassword)
      try {
        val st = c.prepareStatement(sql.toString)
        for ((v, i) <- values.zipWithIndex) st.setString(i + 1, v)
        val rs = st.executeQuery()
        val md = rs.getMetaData
        val cols = 1 to md.getColumnCount
        val rows = ListBuffer[Record]()
        while (rs.next()) {
          val data = cols.map(rs.getObject).toArray
          rows += new Record { def getData(i: Int): AnyRef = data(i) }
        }
        val types = cols.map(i => DataType(md.getColumnTypeName(i)))
        new ResultTable(cols.map(md.getColumnLabel), types, rows.toArray)
      } finally c.close()
    } catch {
      case e: SQLException => throw new DataException(s"${store.getName}: ${e.getMessage}")
    }
  }
}

/** A data type by name. */
case class DataType(getTypeName: String)

object DataType {
  def getInstance(name: String): DataType = DataType(name)
}
