// Stand-in for the report engine's report model (the engine is not part of this build): a report's
// parameters and its named data sources.
package com.alvator.report2.raw.model

class RawDataSource(name: String, dataSourceName: String) {
  def getName: String = name
  def getDataSourceName: String = dataSourceName
}

class RawReport(parameters: java.util.List[Parameter], dataSources: java.util.List[RawDataSource]) {
  def getParameterList: java.util.List[Parameter] = parameters
  def getDataSourceList: java.util.List[RawDataSource] = dataSources
}
