/*
 * A rows action whose result is the keys of the rows it is given.
 */
package com.alvator.universe.rest

import akka.pattern.ask
import com.alvator.arch.ARM
import com.alvator.data.universe.PKValues._
import com.alvator.data.universe._

import scala.concurrent.duration._

case class Keys()
  extends RowsAction
{
  /**
   * Ignores arm and cxt, so the result depends only on r.keys.
   */
  def apply(
    arm : ARM,
    cxt : RowsActionContext,
    r   : Rows
  ) : PKValues = r.keys
}
