package com.alvator.http.server

import com.alvator.v2.repository.{FileObject, Repository}

/** Files of the repository by path ("/" + file system + path; the leading "/" may be left out). */
trait FileHelper {
  def getRepository(): Repository

  def toFo(path: String): Either[Response, FileObject] =
    getRepository().getFile(if (path.startsWith("/")) path else "/" + path).toRight(NotFoundResponse)
}
