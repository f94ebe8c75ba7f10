package com.alvator.ui

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

import akka.actor.Actor
import scala.xml.Elem
import com.alvator.api.{AmbienceSettings, ShutdownHandler}
import com.alvator.arch._
import com.alvator.arch.security.Authentication
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.glint.EyeReader
import com.alvator.glint.g2d.GlintGraphics2D
import com.alvator.http.server.{ByteArrayResponse, ErrorResponse, FileHelper, JSONResponse, Request, Response, StepMethodHandler, XMLResponse}
import com.alvator.json.JsonFormatter
import com.alvator.v2.repository.remote.DaCapoRepository
import com.alvator.v2.repository.{FileObject, Repository}

object GlintService {

  case class GlintInfo(pageCount : Int, width : Int, height : Int)
}

/**
 * Provides images of .glint files (mode=file), or their page count and size (mode=info).
 */
class GlintService extends Actor with StepMethodHandler with FileHelper with ShutdownHandler with LoggingHelper2 {

  import AmbienceSettings._
  import Authentication._
  import GlintService._
  import JsonFormatter._

  override def receive: PartialFunction[Any, Unit] = {

    case AuthenticatedRequest(creds, request) =>
      withCredentials(creds)(sender ! dispatch(request))

    case Shutdown =>
      handleShutdown

  }

  override def service(request: Request): Response = dispatch(request)

  def glintPath() = "/" + params(":splat")

  def renderGlint(fo: FileObject) : Response = {
    val page = params.get("page").flatMap(_.toOptInt).getOrElse(1)
    val eye = ARM.run { arm =>
      val is = arm manage fo.getInputStream
      new EyeReader(is)
    }
    val setup = eye getPageSetup page

    val bim = new BufferedImage(setup.width / 20, setup.height / 20, BufferedImage.TYPE_INT_ARGB)
    val g = bim.getGraphics.asInstanceOf[java.awt.Graphics2D]

    val glint = new GlintGraphics2D(g)
    eye getResources glint
    eye.getPage(page, glint)

    g.dispose()
    try {
      val os = new ByteArrayOutputStream
      ImageIO.write(bim, "PNG", os)
      ByteArrayResponse("image/png", os.toByteArray)
    } catch {
      case ex:Exception =>
        log.error("Glint Image Error: " + ex.getMessage)
        ErrorResponse(400, Some("Can't process glint file"))
    }

  }

  def glintInfo(fo: FileObject) : Response = {
    val page = params.get("page").flatMap(_.toOptInt).getOrElse(1)
    val eye = ARM.run { arm =>
      val is = arm manage fo.getInputStream
      new EyeReader(is)
    }
    val accept = request header "Accept" getOrElse "text/xml"

    accept match {
      case "application/json" =>
        val info = GlintInfo(eye.getPageCount, eye.getWidth, eye.getHeight)
        JSONResponse(build(info))

      case _ =>
        val pageCount = eye.getPageCount.toString
        val width = eye.getWidth.toString
        val height = eye.getHeight.toString

        val xml: Elem =
          <glint pageCount={pageCount} width={width} height={height} />

        XMLResponse(xml)
    }
  }

  override def getRepository(): Repository = new DaCapoRepository
  
  get ("/*") {

    val mode = params get "mode" getOrElse "file"

    log.info("GET: " + request.path + " mode=" + mode)

    mode match {

      case "file" => mergeLR(toFo(glintPath()) -|> renderGlint)

      case "info" => mergeLR(toFo(glintPath()) -|> glintInfo)

      case _ => ErrorResponse(400, Some("Unknown mode"))

    }

  }

}
