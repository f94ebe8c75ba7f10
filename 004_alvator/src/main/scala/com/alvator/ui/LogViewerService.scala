package com.alvator.ui

import akka.actor.{ Actor, actorRef2Scala }

import com.alvator.api.{ AmbienceSettings, ShutdownHandler }
import com.alvator.api.ServiceAPI._
import com.alvator.arch.{ LoggingHelper2, Path, either2Rich, mergeLR }
import com.alvator.arch.job._
import com.alvator.arch.js.LogView
import com.alvator.arch.security.Authentication
import com.alvator.http.server.{ FileHelper, HTMLResponse, RedirectResponse, StepMethodHandler, TextResponse }
import com.alvator.v2.repository._
import com.alvator.v2.repository.remote.DaCapoRepository

import scala.util.control.Exception.allCatch

class LogViewerService extends Actor with FileHelper with StepMethodHandler with ShutdownHandler with LoggingHelper2 {
  import LogViewerService.{ FinishedJsonLog, toActionHtml, toHtml }

  def receive = {
    case AuthenticatedRequest(creds, request) =>
      Authentication.withCredentials(creds)(sender ! dispatch(request))
    case AmbienceSettings.Shutdown => handleShutdown()
  }

  def service(request: Request): Response = dispatch(request)

  def getRepository(): DaCapoRepository = new DaCapoRepository()

  // Falls back to the raw file text when it can't be read as a JSON job log
  def toLog(fo: FileObject): Either[Response, IJobLog] =
    (allCatch either { new FinishedJsonLog(fo) }).left map {err => TextResponse(FileUtil.getString(fo))}

  get("/view/*") (
      mergeLR(toFo(params(":splat")) --> toLog _ -|> toHtml(request))
    )

  get("/action/:idx/*") (
      mergeLR(toFo(params(":splat")) --> toLog _ -|> toActionHtml(request, params(":idx").toInt))
    )

}

object LogViewerService {
  class FinishedJsonLog(val fo: FileObject) extends IJobLog {
    val entries = JsonJobLogging.jobEntries(FileUtil.getString(fo))
  }

  def toHtml(request: Request)(log: IJobLog): Response = {
    import request._

    def ref = getRef(log).map(": " + _).getOrElse("")

    def buildTable =
      <table class="log-table">
        <tr><th>Time</th><th>Type</th><th>Text</th><th>Action</th></tr>
        { log.entries.zipWithIndex.map(v => buildRow(request, log, v._1, v._2)) }
      </table>

    val content = params.get("embedded") match {
      case Some(_) =>
        <div class="log-view">
          { buildEmbeddedTitle(request, log) }
          { buildHeader(log.entries) }
          { buildTable }
        </div>
      case None =>
        <html>
          <head>
            <title>{ getFO(log).map(_.getPath).getOrElse("Running Job" + ref) }</title>
            <meta charset="utf-8"/>
            <link href={(webapp / "favicon.png").toString} rel="shortcut icon"/>
            <link type="text/css" href={(webapp / "style/log-viewer.css").toString} rel="stylesheet"/>
          </head>
          <body>
            { buildTitle(log) }
            { buildHeader(log.entries) }
            { buildTable }
          </body>
        </html>
    }

    HTMLResponse(content)
  }

  def toActionHtml(request: Request, idx: Int)(log: IJobLog): Response = log.entries.apply(idx) match {
    case jex: JobException => showException(jex)
    case jr: JobResult => showFile(request, jr)
    case jx => TextResponse("Unexpected entry type: " + jx.getClass.getName)
  }

  def showException(jex: JobException): Response = TextResponse(jex.text)

  def showFile(request: Request, jr: JobResult): Response = RedirectResponse(domainUrl(request) + "/dc/content" + jr.location)

  def buildTitle(log: IJobLog) = {
    def ref = getRef(log).map(": " + _).getOrElse("")

    <div class="log-title">
      <span>{ getFO(log).map(_.getPath).getOrElse("Running Job" + ref) }</span>
    </div>
  }

  def buildEmbeddedTitle(request: Request, log: IJobLog) =
    getFO(log).map(fo => {
      val href = (domainUrl(request) / "/co/log-viewer/view" / fo.getPath).toString
      val title = "Open " + fo.getPath

      <div class="log-title">
        <span> 
        <a title={title} target="_blank" href={href}>Path: { fo.getPath }</a>
      </span>
      </div>
    }).getOrElse(<div/>)

  def buildHeader(entries: List[JobEntry]) =
    <div class="log-header">
      <span>Date: { LogView.date(entries) }</span>
      <span>Elapsed time: { LogView.elapsed(entries) }</span>
      <span>Status: { LogView.status(entries) }</span>
    </div>

  def buildRow(request: Request, log: IJobLog, entry: JobEntry, idx: Int) =
    <tr>
      <td>{ LogView.getTime(entry) }</td>
      <td>{ LogView.getType(entry) }</td>
      <td>{ LogView.getText(entry) }</td>
      <td>{ action(request, log, LogView.getAction(entry), idx) }</td>
    </tr>

  def action(request: Request, log: IJobLog, s: String, idx: Int) =
    if (!s.trim().isEmpty()) getFO(log).map(fo => <a href={buildUrl(request, s"/action/" + idx + fo.getPath)}>{ s }</a>).getOrElse(<span/>)
    else <span/>

  def buildUrl(request: Request, s: String) = (domainUrl(request) / request.servlet).toString + s

  private def domainUrl(request: Request): Path = request.webapp / "do" / Authentication.domain.name

  private def getFO(log: IJobLog) = log match {
    case l: FinishedJsonLog => Some(l.fo)
    case _ => None
  }

  private def getRef(log: IJobLog) = (log.entries collect {case ref: JobReference => ref}).headOption map (_.text)
}
