// Stand-in for the data engine's composite data source (the engine is not part of this build):
// its named data stores, each with the ${...} parameters its definition holds, its JDBC connection
// and its SQL query.
package com.alvator.data2.datasource.composite

import com.alvator.data2.Parameter

class DataStore(name: String, parameters: java.util.List[Parameter], url: String, user: String,
                password: String, sql: String) {
  def getName(): String = name
  def getParameters(): java.util.List[Parameter] = parameters
  def getUrl: String = url
  def getUser: String = user
  def getPassword: String = password
  def getSql: String = sql
}

class CompositeDataSource(stores: java.util.List[DataStore]) {
  def getDataStores(): java.util.List[DataStore] = stores
}
