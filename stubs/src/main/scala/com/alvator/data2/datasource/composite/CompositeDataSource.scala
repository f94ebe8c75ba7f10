// Stand-in for the data engine's composite data source (the engine is not part of this build):
// its named data stores, each with the ${...} parameters its definition holds.
package com.alvator.data2.datasource.composite

import com.alvator.data2.Parameter

class DataStore(name: String, parameters: java.util.List[Parameter]) {
  def getName(): String = name
  def getParameters(): java.util.List[Parameter] = parameters
}

class CompositeDataSource(stores: java.util.List[DataStore]) {
  def getDataStores(): java.util.List[DataStore] = stores
}
