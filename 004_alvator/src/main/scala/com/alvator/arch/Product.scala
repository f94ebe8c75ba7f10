package com.alvator.arch

/**
 * The product the server runs as, from the settings; the licence name is the product name, and no
 * licence can be saved on the server side.
 */
case class Product(name: String, majorVersion: Int) extends IProduct {
  def getLicenceName(): String = name
  def getProductName(): String = name
  def getMajorVersion(): Int = majorVersion
  def saveLicence(s: String): Unit = throw new UnsupportedOperationException("Licences are not saved here")
}

/** Version, build and copyright lines that pages show. */
case class BuildInfo(elxVersion: String, elxBuild: String, elxCopyright: String)
