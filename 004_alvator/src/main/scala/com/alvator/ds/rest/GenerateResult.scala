package com.alvator.ds.rest

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.{DataException, RemoteDataEngine}
import com.alvator.http.server.{ByteArrayResponse, ErrorResponse, Request, Response}
import com.alvator.v2.repository.FileObject

object GenerateResult {
  /** The data store to run instead of the data source's own "DataStore". */
  val ELX_DATASTORE = DataSourceService.DATASTORE
}

/**
 * The generate mode: runs the data source with the request's parameters and answers its records in
 * the request's mime-type (text/xml by default).
 */
class GenerateResult(fo: FileObject) extends LoggingHelper2 {
  import DataSourceService._
  import GenerateResult._

  def run(request: Request): Response = {
    val mimeType = request.param(MIME_TYPE).getOrElse("text/xml")
    val params = request.params.collect { case (k, v) if v.nonEmpty => k -> v.head } --
      Seq(MODE, MIME_TYPE, ELX_DATASTORE) ++ request.param(ELX_DATASTORE).map("elx.go" -> _)
    try {
      val table = RemoteDataEngine.generateData(fo.getPathString, params)
      log.info(s"generated ${fo.getPath}: ${table.getRecords.length} records as $mimeType")
      ByteArrayResponse(mimeType, table.write(mimeType))
    } catch {
      case e: DataException =>
        log.warn(s"generate ${fo.getPath}: ${e.getMessage}")
        ErrorResponse(400, Some(e.getMessage))
    }
  }
}
