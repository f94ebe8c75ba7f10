package com.alvator.arch.param

import scala.collection.JavaConverters._

import com.alvator.data2.SortParameters

/** Parameters once each by name (the first wins), each after those it depends on. */
class ParameterSet(val parameters: Seq[Parameter])

object ParameterSet {
  def apply(ps: Seq[Parameter]): ParameterSet =
    new ParameterSet(sort(ps.groupBy(_.name).values.map(_.head).toSeq.sortBy(p => ps.indexOf(p))))

  /** In dependency order; a cycle or a dependency no parameter gives throws. */
  def sort(ps: Seq[Parameter]): Seq[Parameter] =
    SortParameters.sort(ps.map(new com.alvator.data2.Parameter(_)).asJava).asScala.map(_.toV2)
}
