package com.alvator.arch

import java.io.File

/** Where the program is installed. */
object OperatingSystem {
  def getElxRootDir: File = Elixir.getHomeDir()
}
