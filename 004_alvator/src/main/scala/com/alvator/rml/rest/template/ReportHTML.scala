package com.alvator.rml.rest.template

import scala.xml._

import com.alvator.api.ServiceAPI._
import com.alvator.http.server.HtmlHelper._
import com.alvator.http.server.Request
import com.alvator.arch._

import com.alvator.arch.security.Authentication
import com.alvator.arch.util.JSONFormatter._
import com.alvator.ui.LoadingTemplate

object ReportHTML {

  def build(implicit dk: DomainKeeper, request: Request) = {
    val base = (request.webapp / request.servlet).toString
    val buildInfo = Elixir.get(classOf[BuildInfo])
    header + {
    <html>
    <head>
      <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
      <title>{request.path.name}</title>
      <link rel="shortcut icon" href={s"${request.webapp}/favicon.png"}/>
      <link rel="stylesheet" href={zk("/module/web/libraries/css/jquery-ui")} type="text/css"/>
      <link rel="stylesheet" href={s"${request.webapp}/style/rml.css"} type="text/css"/>

      <script src={zk("/module/web/libraries/js/jquery")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-ui")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-alphanumeric")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-layout")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/underscore")} type="text/javascript"></script>
      <script src={request.webapp + "/lib/jquery-ui-timepicker-addon.js"} type="text/javascript"></script>

      <script type="text/javascript">
        var elx = {{}};
        elx.rml = {"{ reportPath: '" + escape(request.path.toString) + "', " +
          "elxVersion: '" + buildInfo.elxVersion + "', " +
          "elxBuild: '" + buildInfo.elxBuild + "', " +
          "elxCopyright: '" + buildInfo.elxCopyright + "', " +
          "rootPath: '" + request.webapp.toString + "/do/" + Authentication.domain + "', " +
          "servletPath: '/" + request.servlet.name + "', " +
          "webParams: " + buildWebParams(request) + " };"} 
      </script>
      <script src={s"${request.webapp}/script/elx-form.js"} type="text/javascript"></script>
      <script src={s"${request.webapp}/script/rml-parameters.js"} type="text/javascript"></script>

      { LoadingTemplate.Styles }
    </head>
    <body>
      { LoadingTemplate.Div(s"${request.webapp}/graphics/large-loading.gif", "Elixir Report") }
    </body>
    </html>
    }.toString
  }

  def zk(path: String)(implicit dk: DomainKeeper) = {
    dk.getText(Path(path)).getOrElse(s"zk:$path")
  }
  def buildWebParams(request: Request): String = {
    val pms = request.params - "mode"
    pms.map { case (p, v) =>
      s"'${jsQuote(p)}' : '${jsQuote(v.mkString(","))}'"
    }.mkString("{", ",", "}")
  }

  // Escapes a value for use inside a single-quoted JavaScript string
  private def jsQuote(s: String): String =
    String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
}
