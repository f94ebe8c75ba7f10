/*
 * Serves admin requests for universe maps, which are stored as XML entries under one path in the
 * current domain's keeper, and publishes blank dashboard and report templates into a repository.
 * Each handler fetches the keeper for the request's domain, reads or writes below universePath,
 * and answers with a JSON, OK or 400 error response. Names are checked before any create, update
 * or delete. Universe file listing walks the repository tree recursively and strips the root
 * prefix from each result.
 */
package com.alvator.admin

import scala.xml._

import com.alvator.arch._
import com.alvator.arch.param._
import com.alvator.arch.security.Authentication._
import com.alvator.http.server._
import com.alvator.json.JsonFormatter._
import com.alvator.v2.repository.remote.DaCapoRepository

object UniverseHandler {
  import TokenHelper._

  val universePath = Path("/module/universe/map")
  val DashboardFolder = "/Public/template/Ad-hoc Dashboard"
  val ReportFolder = "/Public/template/Ad-hoc Report"

  case class UniverseNode(name: String, file: String, access: Set[String])

  def get() = {
    val dk = forDomain(domain).dk
    JSONResponse(build(dk.getChildren(universePath).sorted))
  }

  def getFiles() =  {
    val dk = forDomain(domain).dk
    JSONResponse(build(getUniverseFiles(dk)))
  }

  def getMap() =  {
    val dk = forDomain(domain).dk
    // A name for which getXML yields nothing is dropped from the result rather than failing the
    // request.
    val nodes = for (name <- dk.getChildren(universePath);
                      xml <- dk.getXML(universePath / name)) yield {
      val file = xml ^ "@path"
      val access = (xml \ "access").map(_.text).toSet
      UniverseNode(name, file, access)
    }
    JSONResponse(build(nodes))
  }

  def postMap(name: String, xml: Node) = {
    if (!isMapName(name)) ErrorResponse(400, Some("Invalid map name"))
    else {
      val dk = forDomain(domain).dk
      val path = universePath / name
      dk.create(path, Some(DomainKeeper.xml2bs(xml)), true)
      OkResponse()
    }
  }

  def putMap(name: String, xml: Node) = {
    if (!isMapName(name)) ErrorResponse(400, Some("Invalid map name"))
    else {
      val dk = forDomain(domain).dk
      val path = universePath / name
      dk.setXML(path, xml)
      OkResponse()
    }
  }

  def deleteMap(name: String) = {
    if (!isMapName(name)) ErrorResponse(400, Some("Invalid map name"))
    else {
      val dk = forDomain(domain).dk
      val path = universePath / name
      dk.delete(path)
      OkResponse()
    }
  }

  // A map entry is a single child directly below universePath
  private def isMapName(name: String): Boolean =
    // Examples: "sales" passes, while "", "..", "a/b" and "a\\b" are rejected, so no write can
    // reach outside or below universePath.
    name != null && name.nonEmpty && name != "." && name != ".." &&
      !name.contains('/') && !name.contains('\\')

  def getUniverseFiles(dk: DomainKeeper) = {
    val root = Path("/module/repository/fs")
    val len =  root.toString.length
    // The prefix is cut by length, so a path printing as /module/repository/fs/a/b.universe
    // becomes /a/b.universe. Results are sorted as strings.
    getUniverseFilePaths(dk, root).map(_.toString.substring(len)).toArray.sorted
  }

  def publishDashboard(universeName: String, templateName: String) = {
    val ending = ".dashboard"
    val contents = loadTemplate(s"Blank$ending").substitute(Map("universe" -> universeName))
    val r = new DaCapoRepository
    // The target folder is created on first publish if it does not exist yet.
    val folder = r.getFile(DashboardFolder).getOrElse(r.createFolder(DashboardFolder))
    // The suffix is added only when missing: "Sales" becomes "Sales.dashboard", and
    // "Sales.dashboard" stays as it is.
    val filename = if (templateName.endsWith(ending)) templateName else s"$templateName$ending"
    folder.find(filename) match {
      // An existing template is never overwritten and the request fails with 400.
      case Some(file) => ErrorResponse(400, Some("Template already exists"))
      case None => val fo = folder.createData(filename)
        // The output stream is managed by ARM, so it is closed once the UTF-8 contents are
        // written.
        ARM.run(ARM => ARM.manage(fo.getOutputStream.utf8).write(contents))
        OkResponse()
    }
  }

  def publishReport(universeName: String, templateName: String) = {
    val ending = ".report"
    // Same flow as publishDashboard, but with the report template, ending and folder.
    val contents = loadTemplate(s"Blank$ending").substitute(Map("universe" -> universeName))
    val r = new DaCapoRepository
    val folder = r.getFile(ReportFolder).getOrElse(r.createFolder(ReportFolder))
    val filename = if (templateName.endsWith(ending)) templateName else s"$templateName$ending"
    folder.find(filename) match {
      case Some(file) => ErrorResponse(400, Some("Template already exists"))
        case None => val fo = folder.createData(filename)
          ARM.run(ARM => ARM.manage(fo.getOutputStream.utf8).write(contents))
          OkResponse()
      }
  }

  /**
   * A relative resource name is resolved against this class's package.
   */
  def loadTemplate(name: String) = Template(getClass.getResourceAsStream(name).text)

  // Walks the tree below path and collects the leaves whose name ends in ".universe"
  private def getUniverseFilePaths(dk: DomainKeeper, path: Path): List[Path] = {
    val children = dk.getChildren(path)
    // A node with children is only descended into and is never returned itself, even if its name
    // ends in ".universe".
    if (children.size > 0)
      children.flatMap(c => getUniverseFilePaths(dk, path / c))
    else if (path.name.endsWith(".universe"))
      List(path)
    else Nil
  }
}
