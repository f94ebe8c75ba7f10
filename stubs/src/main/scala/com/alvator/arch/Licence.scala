// Stand-in for the licence service: no licence is ever loaded, so every licence property is absent
// and every check that needs one refuses.
package com.alvator.arch

object Licence {
  def property(name: String): Option[String] = None

  /** A licence's properties from its text: none can be verified here. */
  def loadLicence(text: String): Either[String, Map[String, String]] =
    Left("No licence can be verified on this server")
  def verifyExpiry(props: Map[String, String]): Either[String, Unit] =
    Left("No licence can be verified on this server")

}
