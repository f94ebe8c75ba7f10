package com.alvator.api

import com.alvator.arch.{Credentials, Path}
import com.alvator.ask.Replyable

/** Each user's recently opened repository files, the latest first; kept by the DaCapo service. */
object RecentFilesAPI {
  case class RecentList(files: Seq[String])

  case class GetRecentFiles(credentials: Credentials) extends Replyable[RecentList]
  case class AddRecentFile(credentials: Credentials, path: Path)
  case class ClearRecentFiles(credentials: Credentials)
}
