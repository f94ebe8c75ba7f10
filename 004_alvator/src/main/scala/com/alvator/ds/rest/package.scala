package com.alvator.ds

import com.alvator.arch.{MimeInfo, NamedLogger}
import com.alvator.http.server.{ByteArrayResponse, NotFoundResponse, Response}
import com.alvator.repository.FileUtil
import com.alvator.v2.repository.remote.DaCapoRepository

package object rest {
  /** What the data-source services did, a line a job. */
  val ActivityLog = new NamedLogger("log.Activity")

  /** The repository file at location as the response, under filename (disposition inline or attachment). */
  def copyToOutput(location: String, filename: String, disposition: String): Response =
    new DaCapoRepository().getFile(location) match {
      case Some(fo) =>
        val mime = MimeInfo.getInstance().getMimeType(fo.getExtension)
        ByteArrayResponse(mime, FileUtil.getBytes(fo))
          .withHeader("Content-Disposition", disposition + "; filename=\"" + filename + "\"")
      case None => NotFoundResponse
    }
}
