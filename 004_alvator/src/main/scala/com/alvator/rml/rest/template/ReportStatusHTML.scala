package com.alvator.rml.rest.template

import com.alvator.api.SchedulerAPI.TriggerStatus
import com.alvator.api.ServiceAPI.Request
import com.alvator.arch.job.IJobLog
import com.alvator.arch.{DomainKeeper, Path}
import com.alvator.http.server.HtmlHelper._

import scala.xml.Elem

object ReportStatusHTML {
  def build(dk: DomainKeeper, request: Request, logPath: Path, jobLog: IJobLog): String = {
    val web = (request.webapp() / request.servlet()).toString
    header + <html>
    <head>
      <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
      <title>{request.path().name()}</title>
      <link rel="shortcut icon" href={s"${request.webapp()}/favicon.png"}/>
      <link rel="stylesheet" href={zk("/module/web/libraries/css/jquery-ui", dk)} type="text/css"/>
      <link rel="stylesheet" href={s"${request.webapp()}/style/rml.css"} type="text/css"/>

      <script src={zk("/module/web/libraries/js/jquery", dk)} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-ui", dk)} type="text/javascript"></script>
      <script type="text/javascript">
      {script}
      </script>
    </head>
    <body>
      <div id="joblog-div" style="display:none;">
        <table id="joblog-table" class="ui-widget-content ui-corner-all">
          <tr><td>Record count</td><td>{jobLog.recordCount().toString}</td></tr>
          <tr><td>Page count</td><td>{jobLog.pageCount().toString}</td></tr>
          <tr><td>Elapsed time</td><td>{time(jobLog.elapsedTime())}</td></tr>
          <tr><td>Render status</td><td>{statusName(jobLog.statusCode())}</td></tr>
          <tr><td>Log file</td><td>{logLauncher(dk, logPath, jobLog)}</td></tr>
        </table>
      </div>
    </body>
    </html>
  }

  def script = s"$$(document).ready(function(){ $$('#joblog-div').slideDown(1000); });"

  def logLauncher(dk: DomainKeeper, logPath: Path, jobLog: IJobLog): Elem = dk.getText(Path("/url/web")) match {
    case Some(web) =>
      <a href={web + "/co/log-viewer/view" + logPath}>{logPath.name()}</a>
    case None =>
      <span>Unavailable</span>
  }

  def time(value: Long) =
    if (value < 1000) s"${value}ms"
    else s"${value / 1000}s"

  def statusName(status: TriggerStatus) = status.toString

  def zk(path: String, dk: DomainKeeper): String = dk.getText(Path(path)).getOrElse(s"zk:$path")
}
