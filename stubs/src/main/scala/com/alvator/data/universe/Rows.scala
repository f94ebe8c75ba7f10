// Stand-in for the universe (OLAP) engine's row model (the engine is not part of this build): the
// names its query JSON uses for row filters and aggregate functions, rows with their keys.
package com.alvator.data.universe



/** The primary-key values of rows. */
case class PKValues(values: Seq[Seq[String]])

object PKValues

/** What an action on rows may use; the stand-in engine gives nothing. */
class RowsActionContext

class Rows(val keys: PKValues)

object Rows {
  case class Where(name: String)
  object Where {
    val All = Seq(Where("all"), Where("any"), Where("none"))
    def getByName(name: String): Where =
      All.find(_.name == name).getOrElse(throw new IllegalArgumentException("No filter " + name))
  }

  case class AggregateFunction(name: String)
  object AggregateFunction {
    val All = Seq("sum", "count", "min", "max", "average").map(AggregateFunction(_))
    def get(name: String): Option[AggregateFunction] = All.find(_.name == name)
  }
}
