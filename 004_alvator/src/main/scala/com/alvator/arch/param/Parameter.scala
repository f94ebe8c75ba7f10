package com.alvator.arch.param

/** A report, job or data source parameter: `${name#type#default}`, depending on other parameters by name. */
case class Parameter(name: String, paramType: String, defaultValue: String, dependencies: Set[String]) {
  def dependenciesArray(): Array[String] = dependencies.toArray

  def xml: scala.xml.Elem =
    <parameter name={name} type={paramType} default={defaultValue}
      depends={dependencies.toSeq.sorted.mkString(",")}/>
}

object Parameter {
  /** Dependencies as Java gives them; null means none. */
  def apply(name: String, paramType: String, defaultValue: String, dependencies: Array[String]): Parameter =
    Parameter(name, paramType, defaultValue, Option(dependencies).fold(Set.empty[String])(_.toSet))
}
