// Stand-in for the data engine's set-up (the engine is not part of this build): it knows one kind of
// data source, the JDBC data stores of a .ds (DSUtil), whose drivers java.sql finds on the class
// path; so there is nothing to register.
package com.alvator.ensemble

object Configuration {
  def registerDataSourceDefinitions: Unit = ()
}
