package com.alvator.ui

import scala.xml.Node

import com.alvator.arch.{Domain, DomainKeeper, Path, TokenHelper}
import com.alvator.arch.node2Rich
import com.alvator.arch.security.Authentication
import com.alvator.json.JsonFormatter.build

object ThemeBuilder {

  case class Theme(id: String, name: String, image: String, css: String)

  val themesPath = Path("/module/web/themes")

  def themesXml(): Node = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    val tNames = dk.getChildren(themesPath)
    <themes>
    {tNames.flatMap(themeXml(dk, _))}
    </themes>
  }

  def themeXml(dk: DomainKeeper, name: String): Option[Node] =
    dk.getXML(themesPath / name)

  def themesJson(): String = themesJson(Authentication.domain)

  def themesJson(domain: Domain): String = {
    val dk = TokenHelper.forDomain(domain).dk
    val tNames = dk.getChildren(themesPath)
    // Themes whose XML is missing are skipped
    val themes = tNames.flatMap(theme(dk, _))
    build(themes.sortBy(x => x.name))
  }

  def theme(dk: DomainKeeper, name: String): Option[Theme] =
    for (xml <- themeXml(dk, name)) yield Theme(xml ^ "@id", xml ^ "@name", xml ^ "@image", xml ^ "@css")
}
