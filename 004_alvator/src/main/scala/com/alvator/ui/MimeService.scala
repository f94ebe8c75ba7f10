package com.alvator.ui

import java.io._
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import akka.actor._
import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.api.ShutdownHandler
import com.alvator.arch._
import com.alvator.arch.security._
import com.alvator.http.server.{ByteArrayResponse, HTMLResponse, HttpHelper, JSONResponse, NotFoundResponse, OkResponse, RedirectResponse, Request, Response, StepMethodHandler, TextResponse, XMLResponse}
import com.alvator.json._
import com.alvator.v2.repository.remote._
import com.alvator.v2.repository.{FileObject, FileUtil, Repository}

import HttpHelper._
import JsonFormatter._

import scala.collection.JavaConverters._
import scala.collection.concurrent.{Map => CMap}

object MimeService {

	val Module = "/module/filetype/mime"

	val ModulePath = Path(Module)

	case class CreateAction(name: String, icon: Option[String], choices: List[CreateChoice])
	case class CreateChoice(name: String, description: String, file: String)
	case class CreateOpen(template: String, target: String)

	val icons: CMap[String, Array[Byte]] = new ConcurrentHashMap[String, Array[Byte]]().asScala

	val actions: CMap[String, Seq[Action]] = new ConcurrentHashMap[String, Seq[Action]]().asScala

	val default: Array[Byte] = loadDefaultIcon()

	private def loadDefaultIcon() : Array[Byte] = ARM.run { arm => {
		val is = arm.manage(MimeService.getClass.getResourceAsStream("octet-stream.png"))

		is.contents
	}}

	private def filter[T <: Action](as: Seq[T]) = {
		val theAdmin = Authentication.isAdmin

		as filter {
			case ba: BrowserAction => if (ba.admin) theAdmin else true
			case _ => true
		}
	}

	private def loadAction(mimeType: String) : Seq[Action] = {
		val path = ModulePath / mimeType / "action"
		val dk = TokenHelper.forDomain(Authentication.domain).dk

		dk.getXML(path) map { xml => (xml \ "action") map { x => Action.build(x) } } getOrElse Nil
	}

	def getActions(mimeType: String) : Seq[Action] = {
		filter(actions.getOrElseUpdate(Authentication.domain.name + "|" + mimeType, loadAction(mimeType)))
	}

	def getBrowserActions(mimeType: String) : Seq[BrowserAction] = filter(
		getActions(mimeType) collect { case ba: BrowserAction => ba }
	)
}

class MimeService extends Actor with StepMethodHandler with ShutdownHandler with LoggingHelper2 {

	import MimeService._

	def receive = {
		case AuthenticatedRequest(creds, request) =>
			Authentication.withCredentials(creds) {
				sender !  dispatch(request)
			}

		case Shutdown => handleShutdown
	}

	def service(request: Request) : Response = dispatch(request)

	get("/", isAdmin) {
		HTMLResponse(<html>
        <body>MIME Services
        <br/>
        <form method="POST" action={(request.webapp / "do" / domain.name / request.servlet) + "/reset"}>
          <button name="Reset" value="reset" type="submit">Reset Cache</button>
        </form>
        </body>
      </html>
		)
	}

	get("/") {
		HTMLResponse(<html><body>MIME Services</body></html>)
	}

	get("/filetype") {
		TextResponse("MIME Services for " + domain + " OK")
	}

	get("/filetype/*") {
		TextResponse("MIME Services for " + domain + " OK")
	}

	get("/icon/*") {
		val mimeType = params(":splat")
		val icon = icons.getOrElseUpdate(domain.name + "|" + mimeType, loadIcon(mimeType))

		ByteArrayResponse("image/png", icon)
	}

	get("/action/*") {
		val mimeType = params(":splat")
		val locale = Locale.getDefault

		val as = getActions(mimeType)

		val accept = request.header("Accept") getOrElse "text/xml"

		if (accept contains "application/json") {
			val jsonString = as.map{ a => a.json(locale) }.mkString("[", ",", "]")
			nocache(JSONResponse(jsonString))
		} else {
			val xml = <actions>{ as.map{ a => a.xml(locale) } }</actions>
			nocache(XMLResponse(xml))
		}
	}

	get("/browser-click/*") {
		val filename = "/" + params(":splat")
		val r = getRepository

		r.getFile(filename) match {
			case Some(fo) =>
				val ext = FileUtil.getExtension(filename)
				val mimeType = MimeInfo.getInstance.getMimeType(ext)
				val bas = getBrowserActions(mimeType)

				val ba = bas.size match {
					case 0 => None
					case 1 => Some(bas(0))
					case _ => bas.filter(_.default).headOption
				}

				ba match {
					case Some(a) =>
						val url = buildUrl(a.link.replace("${path}", filename))
						getRepository.addRecentFile(fo)

						RedirectResponse(url)

					case None => OkResponse()
			}
			case None => NotFoundResponse()
		}
	}

	get("/create-click/*") {
		val filename = "/" + params(":splat")
		val r = getRepository

		r.getFile(filename) match {
			case Some(fo) =>
				val ext = FileUtil.getExtension(filename)
				val mimeType = MimeInfo.getInstance.getMimeType(ext)
				val bas = getBrowserActions(mimeType)

				val ba = bas.size match {
					case 0 => None
					case 1 => Some(bas(0))
					case _ => bas.filter(ba => ba.id == "Design").headOption
				}

				ba match {
					case Some(a) =>
						val url = buildUrl(a.link.replace("${path}", filename))
						getRepository.addRecentFile(fo)

						RedirectResponse(url)

					case None => OkResponse()
			}
			case None => NotFoundResponse()
		}
	}

	get("/create-actions") {
		val children = getRepository.getFile("/Public/template") map { fo => fo.getChildren.toList filter { _.isFolder } } getOrElse Nil

		JSONResponse(build(children flatMap buildCreateAction))
	}

	get("/extension") {
		XMLResponse(<extensions>
      { MimeInfo.getInstance.extensions map { p =>
			<extension ext={p._1} mime-type={p._2.value}/>
		}}
    </extensions>)
	}

	get("/mime-type") {
		val dk = TokenHelper.forDomain(domain).dk
		val mts = loadMimeTypes(dk)

		if (isAcceptJson(request))
			JSONResponse(build(mts))
		else
			XMLResponse(<mime-types>
      { mts map { mt => <mime-type value={mt.value}/> } }
      </mime-types>)
	}

	get("/rml-mime-type") {
		val RmlModule = Path("/module/rml")

		val dk = TokenHelper.forDomain(domain).dk
		def getRenderSet(root: String) = (dk.getChildren(RmlModule / "pipeline" / root) map { s => new MimeType(root + "/" + s) }).toSet
		val mts = getRenderSet("application") ++ getRenderSet("text") ++ getRenderSet("image")

		if (isAcceptJson(request))
			JSONResponse(build(mts))
		else
			XMLResponse(<mime-types>
      { mts map { mt => <mime-type value={mt.value}/> } }
      </mime-types>)
	}

	post("/create-open") {
		val template = params("template")
		val target = {
			val copy = params("target")

			// the copy takes the template's extension if it doesn't already end with it
			def copyExtension = Path(template).extension map ("." + _)

			copyExtension match {
				case Some(ext) => if (copy endsWith ext) copy else copy + ext
				case _ => copy
			}
		}

		log.debug(s"/create-open: template=$template target=$target")

		val r = getRepository
		r.getFile(template) match {
			case Some(template) =>
				val targetPath = Path(target)
				val targetParent = r.getFile(targetPath.parent.toString) getOrElse { throw new FileNotFoundException }

				template.copy(targetParent, targetPath.name)

				val ext = template.getExtension
				val mimeType = MimeInfo.getInstance.getMimeType(ext)
				val bas = getBrowserActions(mimeType)

				val ba = bas.size match {
					case 0 => None
					case 1 => Some(bas(0))
					case _ => bas.filter(ba => ba.id == "Design").headOption
				}

				ba match {
					case Some(a) =>
						val url = buildUrl(a.link.replace("${path}", target))
						r.getFile(target) foreach { r.addRecentFile }

						RedirectResponse(url)

					case None => TextResponse("No browser action for this file type")
				}

			case None =>
				TextResponse("Template not found")
		}
	}

	post("/reset", isAdmin) {
		log.info("reset cache")
		icons.clear
		actions.clear

		OkResponse()
	}

	def isAdmin = Authentication.isAdmin

	def domain: Domain = Authentication.domain

	def getRepository: Repository = new DaCapoRepository

	private def buildUrl(path: String) : String = (request.webapp / "do" / domain.name / path).toString

	private def buildCreateAction(folder: FileObject) : Option[CreateAction] = {
		val icon = folder.find("icon.png")

		val iconText = icon.map { fo => buildUrl("/dc/content" + fo.getPathString)	}

		def validFile(fo: FileObject) = fo.isData && fo.getName != "icon.png" && !fo.getName.endsWith(".txt")

		val choiceFiles = folder.getChildren.toList filter validFile

		val choices = choiceFiles map { fo =>
			val name = FileUtil.getNameWithoutExtension(fo.getName)
			val description = folder.find(name + ".txt") map { FileUtil.getString } getOrElse "" trim

			CreateChoice(name, description, fo.getPathString)
		}

		Some(CreateAction(folder.getName, iconText, choices))
	}

	private def loadIcon(mimeType: String) : Array[Byte] = {
		loadIcon(mimeType, TokenHelper.forDomain(domain).dk)
	}

	private def loadIcon(mimeType: String, dk: DomainKeeper) : Array[Byte] = {
		val path = MimeService.ModulePath / mimeType / "[icon]"

		dk.getData(path) match {
			case Some(data) => data
			case None =>
				if (mimeType == "application/octet-stream")
					default
				else {
					// fall back to the generic icon
					log.warn("Can't load icon from " + path)
					loadIcon("application/octet-stream", dk)
				}
		}
	}

	private def loadMimeTypes(dk: DomainKeeper) : List[MimeType] = {
		val path = Path("/module/filetype/mime")

		loadMimeTypes(dk, path, "application") ::: loadMimeTypes(dk, path, "image") ::: loadMimeTypes(dk, path, "text")
	}

	protected def loadMimeTypes(dk: DomainKeeper, path: Path, name: String) : List[MimeType] = {
		val nameSlash = name + "/"
		(dk.getChildren(path / name) map { s => new MimeType(nameSlash + s) }).toList
	}
}
