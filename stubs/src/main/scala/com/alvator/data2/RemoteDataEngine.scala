// Stand-in for the data engine (not part of this build): it generates no data, every request
// fails with a DataException, so lookups offer no choices.
package com.alvator.data2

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
  def getSchema: Schema
  def getRecords: Array[Record]
}

object RemoteDataEngine {
  def generateData(ds: String, params: Map[String, String]): DataTable =
    throw new DataException(s"No data engine to generate $ds")
}

/** A data type by name. */
case class DataType(getTypeName: String)

object DataType {
  def getInstance(name: String): DataType = DataType(name)
}
