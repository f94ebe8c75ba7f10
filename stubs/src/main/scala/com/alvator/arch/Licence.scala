// Stand-in for the licence service: no licence is ever loaded, so every licence property is absent
// and every check that needs one refuses.
package com.alvator.arch

object Licence {
  def property(name: String): Option[String] = None
}
