package com.alvator.dacapo.ui

import akka.actor.Actor
import com.alvator.api.{ServiceAPI, _}
import com.alvator.arch._
import com.alvator.arch.param._
import com.alvator.arch.security._
import com.alvator.arch.util.URLUtil
import com.alvator.chore.sax.JobBuilder

import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.ds.DSUtil
import com.alvator.http.server._
import com.alvator.json.JsonFormatter._
import com.alvator.report2.raw.RMLUtil
import com.alvator.ui.{BrowserAction, MimeService, SimpleFormSource}
import com.alvator.v2.repository._
import com.alvator.v2.repository.remote.DaCapoRepository
import org.json4s.DefaultFormats

import scala.collection.JavaConversions._
import scala.collection.mutable.ListBuffer

case class Action(name: String, method: String, url: Option[String], script: Option[String])
case class TriggerParam(name: String, value: String, enabled: Boolean)

class RepositoryService extends Actor
    with StepMethodHandler
    with HtmlHelper
    with AuthenticationInfo
    with ShutdownHandler
    with LoggingHelper2
  {

  val filesPath = Path("/module/repository/fs")

  override def getRepository(): Repository = new DaCapoRepository

  def receive = {
    case ServiceAPI.AuthenticatedRequest(creds, request) =>
      Authentication.withCredentials(creds) {
        sender ! dispatch(request)
      }

    case AmbienceSettings.Shutdown => handleShutdown()
  }

  def service(request: Request): Response = dispatch(request)

  get("/") {
    HTMLResponse(
        <html><head><title>Repository Web</title></head><body><h1>Repository Web</h1></body></html>
    )
  }

  get("/upload-form/*") {
    val path = "/" + params(":splat")
    val action = (request.webapp / "do" / domain.name / "dc/content" / path).toString + "?action=upload"
    val xml =
    <html>
      <body>
        <form name="upload" id="upload-dialog-form" method="post" enctype="multipart/form-data" action={action}>
          <span>Choose file:</span>
          <input id="upload-dialog-name" name="file" type="file"></input>
          <input type="hidden" name="action" value="upload"></input>
        </form>
      </body>
    </html>
    HTMLResponse(xml)
  }

  get("/allowed-actions/*") {
    val filename = "/" + params(":splat")
    val r = getRepository
    val optFO = r.getFile(filename)
    val actions = optFO map getAllowedActions getOrElse List[Action]()
    nocache(JSONResponse(build(actions)))
  }

  post("/embedded-job/*") {
    val filename = "/" + params(":splat")
    val r = getRepository
    val optFO = r.getFile(filename)
    
    try {
      optFO flatMap getEmbeddedJob map { s =>
        nocache(TextResponse(s))
      } getOrElse NotFoundResponse()
    } catch {
      case e : Exception => {
        log.error("Error processing embedded-job: " + e, e)
        ErrorResponse(400, Some("Error processing embedded-job"))
      }
    }
  }

  get("/parameters/*") {
    val filename = "/" + params(":splat")
    val r = getRepository
    val optFO = r.getFile(filename)
    optFO map getParameters map { ps =>
      nocache(JSONResponse(build(ps)))
    } getOrElse {
      NotFoundResponse()
    }
  }

  post("/filesystem-index/:name") {
    doIndex(params(":name"))
  }

  def doIndex(fs: String): Response = {
    log.info("doIndex("+fs+")")
    val indexer = IndexerSettings.getIndexerClient(domain)
    indexer ! IndexerAPI.IndexNow(Path(fs), true)
    OkResponse()
  }

  def getParameters(fo: FileObject): Seq[Parameter] = {
    val ret = ParameterSet.sort(fo.getExtension match {
      case "job"  => getJobParameters(fo)
      case "rml"  => getRMLParameters(fo)
      case "ds"   => getDSParameters(fo)
      case _      => Seq.empty[Parameter]
    })
    log.debug("getParameters(" + fo.getPath + ") " + ret)
    ret.map(convertDataSetToChoices)
  }

  def convertDataSetToChoices(p:Parameter):Parameter = {

      import ParameterHelper._
      p.paramType.startsWith("lookup(") match {
        case true => {

          val lookup = getLookup(p.paramType)
          val fsrc = new SimpleFormSource
          val choices : Array[String] = fsrc.lookup(lookup).map(s => s.replace(",", "\\,"))
          p.copy(paramType = "choice(" + choices.mkString(",") + ")")

        }
        case false => p
      }
    }

  def getJobParameters(fo: FileObject): Seq[Parameter] = {
    val job = new JobBuilder().build(fo)
    job.getParameterList flatMap { p =>
      if (p.isEnabled()) Template(p.getValue()).extractParameters() else Nil
    }
  }

  def getRMLParameters(fo: FileObject): Seq[Parameter] = {
    RMLUtil.getParameters(fo) flatMap { p => Template(p.getValue()).extractParameters() }
  }

  def getDSParameters(fo: FileObject): Seq[Parameter] = {
    try {
      DSUtil.load(fo) match {
        case cds: CompositeDataSource =>
          val stores = cds.getDataStores
          stores.find(_.getName == "DataStore") match {
            case Some(store) =>
              store.getParameters.map(p => Parameter(p.getName, p.getType, p.getDefaultValue, p.getDependencies.toSet))
            case None => Nil
          }
        case _ => Nil
      }
    } catch {
      case e : Exception =>
        log.warn("Unable to read parameters for " + fo.getPath + ": " + e)
        Nil
    }
  }

  def getAllowedActions(fo: FileObject): List[Action] = {

    val filename = fo.getPathString.trim
    val actions = new ListBuffer[Action]()

    if (fo.isFolder) {
      if (fo.canWrite()) {
        if (isSpecialFolder(filename)) {
          if (isFilesystem(filename)) {
            actions += Action("Add Folder...", "JS", None, Some("addFolder"))
            actions += Action("Upload...", "JS", None, Some("upload"))
            actions += Action("Access Control...", "JS", None, Some("acl"))
            if (Authentication.isAdmin) {
              if (!isSpecialFileSystem(filename)) {
                actions += Action("Rename...", "JS", None, Some("rename"))
              }
              actions += Action("Index", "JS", None, Some("index"))
              actions += Action("Backup", "JS", None, Some("backup"))
              actions += Action("Restore...", "JS", None, Some("restore"))
            }
          } else if (isUserFolder(filename)) {
            actions += Action("Add Folder...", "JS", None, Some("addFolder"))
            actions += Action("Upload...", "JS", None, Some("upload"))
            actions += Action("Access Control...", "JS", None, Some("acl"))
          }
        } else {
          actions += Action("Add Folder...", "JS", None, Some("addFolder"))
          actions += Action("Copy...", "JS", None, Some("copyFolder"))
          actions += Action("Rename...", "JS", None, Some("rename"))
          actions += Action("Upload...", "JS", None, Some("upload"))
          actions += Action("Access Control...", "JS", None, Some("acl"))
          if (fo.isHidden()) {
            actions += Action("Show", "JS", None, Some("show"))
          } else {
            actions += Action("Hide", "JS", None, Some("hide"))
          }
          actions += Action("Delete Folder", "JS", None, Some("delete"))
        }
      } else {
        if (!isSpecialFolder(filename)) {
          actions += Action("Copy...", "JS", None, Some("copyFolder"))
        }
      }
    } else {
      val locale = java.util.Locale.getDefault()
      browserActions(filename) foreach { ba =>
        if (ba.method == "JS") {
          actions += Action(ba.name(locale), ba.method, None, Some(ba.link))
        } else {
          val link = buildRawUrl(ba.link.replace("${path}", encodePath(filename)))
          actions += Action(ba.name(locale), ba.method, Some(link), None)
        }
      }
      if (isSchedulable(fo)) {
        actions += Action("Schedule...", "JS", None, Some("schedule"))
      }
      if (fo.canWrite()) {
        log.info(actions.mkString(fo.getName()+" custom actions=[", ",", "]"))
        actions += Action("Edit Tags...", "JS", None, Some("editTags"))
        actions += Action("Copy...", "JS", None, Some("copyFile"))
        actions += Action("Rename...", "JS", None, Some("rename"))
        actions += Action("Versions...", "JS", None, Some("versions"))
        actions += Action("Access Control...", "JS", None, Some("acl"))
        actions += Action("Download", "GET", Some(buildUrl("/dc/content" + filename, "?elx.attachment")), None)
        if (fo.isHidden()) {
          actions += Action("Show", "JS", None, Some("show"))
        } else {
          actions += Action("Hide", "JS", None, Some("hide"))
        }
        actions += Action("Delete", "JS", None, Some("delete"))
      } else {
        log.info(actions.mkString(fo.getName()+" custom actions=[", ",", "]"))
        actions += Action("Edit Tags...", "JS", None, Some("editTags"))
        actions += Action("Copy...", "JS", None, Some("copyFile"))
        actions += Action("Download", "GET", Some(buildUrl("/dc/content" + filename, "?elx.attachment")), None)
      }
    }

    actions.toList
  }

  def isSchedulable(fo: FileObject) = {
    fo.getExtension() match {
      case "rml"  => true;
      case "ds"   => isSchedulableDS(fo);
      case "job"  => true;
      case _      => false
    }
  }

  def isSchedulableDS(fo: FileObject): Boolean = {
    try {
      DSUtil.load(fo) match {
        case cds: CompositeDataSource  =>
          val stores = cds.getDataStores
          log.info("Available stores: " + stores.map(_.getName()).mkString("[", ",", "]"))
          stores.find(_.getName == "DataStore") match {
            case Some(store) => true
            case None        => false
          }
        case _ => false
      }
    } catch {
      case e : Exception => {
        log.warn("Unable to check isSchedulableDS(" + fo.getPath+ "): " + e)
        false
      }
    }
  }

  def isSpecialFolder(filename: String): Boolean = (Path(filename).parts) match {
    case Nil                            => true
    case root :: Nil                    => true
    case root :: "Temp" :: Nil          => true
    case root :: "User" :: Nil          => true
    case "Public" :: "lib" :: Nil       => true
    case "Public" :: "template" :: Nil  => true
    case _                              => false
  }

  def isSpecialFileSystem(filename: String): Boolean =
    filename == "/User" || filename == "/Public" || filename == "/Temp"

  def isFilesystem(filename: String): Boolean = (Path(filename).parts) match {
    case root :: Nil => true
    case _           => false
  }

  def isUserFolder(filename: String): Boolean = (Path(filename).parts) match {
    case root :: "Temp" :: Nil => true
    case root :: "User" :: Nil => true
    case _                     => false
  }

  def getEmbeddedJob(fo: FileObject): Option[String] = {
    implicit val formats = DefaultFormats

    val requestBody = request.bodyText
    log.info("getEmbeddedJob " + requestBody)
    fo.getFileSystem.getRepository
    fo.getExtension match {
      case "rml" =>
        val trigger = SchedulerAPI.TriggerStorage.fromJson(requestBody)
        val params = trigger.jobInfo.jobParameters
          val xml = <chore job={fo.getPath}>
<chore:job enabled="Yes" xmlns:chore="http://schema.example/report/chore">
  <chore:metadata version="1" location=""/>
  <chore:log file="" level="Info"/>
  <chore:render-report enabled="Yes" name={fo.getPathString}>
    {choreReport(fo, params)}
    {choreTarget(params)}
  </chore:render-report>
  <chore:parameters>
  </chore:parameters>
</chore:job>
</chore>

          Some(xml.toString())

      case "ds" =>
        val trigger = SchedulerAPI.TriggerStorage.fromJson(requestBody)
        val params = trigger.jobInfo.jobParameters
          val xml = <chore job={fo.getPath}>
<chore:job enabled="Yes" xmlns:chore="http://schema.example/report/chore">
  <chore:metadata version="1" location=""/>
  <chore:log file="" level="Info"/>
  <chore:generate-data datastore="DataStore" name={fo.getPathString} enabled="Yes">
    <chore:datasource name={fo.getPathString}>
      <chore:parameters> {choreParams(params)} </chore:parameters>
    </chore:datasource>
  </chore:generate-data>
  <chore:parameters>
  </chore:parameters>
</chore:job>
</chore>

          Some(xml.toString())

      case _    => None
    }
  }

  def choreReport(fo: FileObject, params: Map[String, String]): scala.xml.Node = {
    // elx.target* entries are passed to the target, not to the report
    <chore:report name={fo.getPathString}>
      <chore:parameters>
      {
        choreParams(params.filterNot { p =>
          p._1.startsWith("elx.target")
        })
      }
      </chore:parameters>
    </chore:report>
  }

  def choreTarget(params: Map[String, String]): List[scala.xml.Node] = {
    params.get("elx.target") match {
      case Some(target) =>
        List(
        <chore:target mime-type={params("mime-type")} name={target}>
          <chore:parameters>
          {
            val tps = params.filter({_._1.startsWith("elx.target.")}) map { case (k,v) =>
              k.stripPrefix("elx.target.") -> v
            }

            choreParams(tps)
          }
          </chore:parameters>
        </chore:target>)
      case None =>
        log.warn("No elx.target defined: " + params)
        Nil
    }
  }

  def choreParams(params: Map[String, String]): List[scala.xml.Node] = {
    params.map(pair => {
      <chore:param xml:space="preserve" key={pair._1} enabled="Yes">{pair._2}</chore:param>
    }).toList
  }

  post("/copy-file/*") {
    try {
      val from = "/" + params(":splat")
      val to = params("to")
      val r = getRepository
      r.getFile(from) match {
        case Some(foFrom) =>
          val foTo = r.getFile(to) match {
            case Some(toFile) => toFile
            case None         => r.createData(to)
          }
          if (foFrom.getPath() == foTo.getPath()) {
            log.debug("Copy to self " + foFrom.getPath() + " - nothing to do")
          } else {
            ARM.run{ arm =>
              val is = arm.manage(foFrom.getInputStream())
              val os = arm.manage(foTo.getOutputStream())
              is.copyTo(os)
            }
          }
          OkResponse()
        case None => NotFoundResponse()
      }
    } catch {
      case e : Exception =>
        log.error("Error in copy-file: " + e, e)
        BadRequestResponse()
    }
  }
  
  def browserActions(filename: String): Seq[BrowserAction] = {
    val ext = FileUtil.getExtension(filename)
    val mimeType = MimeInfo.getInstance().getMimeType(ext)
    MimeService.getBrowserActions(mimeType)
  }

  def encodePath(part: String): String = URLUtil.encodePath(part)

  def buildRawUrl(rawPart: String): String = (request.webapp / "do" / domain.name / rawPart).toString

  def buildUrl(part: String, query: String = ""): String =
    (request.webapp / "do" / domain.name / encodePath(part)).toString + query

}
