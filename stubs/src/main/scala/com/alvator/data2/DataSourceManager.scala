// Stand-in for the data engine's data source managers (the engine is not part of this build): the
// engine reads a data source by name through the manager registered in Elixir.
package com.alvator.data2

import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.ds.DSUtil
import com.alvator.v2.repository.remote.DaCapoRepository

trait DataSourceManager {
  def getDataSource(name: String): CompositeDataSource
}

/** The server's: a name is a path ("/Public/a.ds" or "repository:/Public/a.ds") in the caller's repository. */
class InterceptorDSM extends DataSourceManager {
  def getDataSource(name: String): CompositeDataSource = {
    val path = name.stripPrefix("repository:")
    val fo = new DaCapoRepository().getFile(path)
    DSUtil.load(fo.getOrElse(throw new DataException(s"No data source $path")))
  }
}
