package com.alvator.arch.param

/**
 * A `lookup(ds,field[,name=value...])` parameter type: its choices are the unique values of field in data
 * source ds.
 */
case class LookupInfo(ds: String, field: String, params: Map[String, String])

object ParameterHelper {
  def getLookup(paramType: String): LookupInfo =
    paramType.stripPrefix("lookup(").stripSuffix(")").split(",").map(_.trim).toList match {
      case ds :: field :: rest =>
        LookupInfo(ds, field, rest.map(_.split("=", 2)).collect { case Array(k, v) => k -> v }.toMap)
      case _ => throw new IllegalArgumentException("Bad lookup: " + paramType)
    }
}
