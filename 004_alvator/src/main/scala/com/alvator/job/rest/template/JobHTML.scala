package com.alvator.job.rest.template

import com.alvator.arch._
import com.alvator.arch.util.JSONFormatter
import com.alvator.api.ServiceAPI._
import com.alvator.http.server.HtmlHelper._
import com.alvator.ui.LoadingTemplate._
import com.alvator.arch.security.Authentication._

object JobHTML {
  // Looks up the text stored at the given path, falling back to a "zk:"-prefixed path
  def zk(path: String)(implicit dk: DomainKeeper) = dk.getText(Path(path)).getOrElse("zk:" + path)

  def build(implicit dk: DomainKeeper, request: Request) = {
    val rootPath = (request.webapp / request.servlet).toString
    header +
    <html>
    <head>
      <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
      <title>{request.path.name}</title>
      <link rel="shortcut icon" href={s"${request.webapp}/favicon.png"}/>
      <link rel="stylesheet" href={zk("/module/web/libraries/css/jquery-ui")} type="text/css"/>
      <link rel="stylesheet" type="text/css" href={s"${request.webapp}/style/rml.css"}/>

      <script src={zk("/module/web/libraries/js/jquery")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-ui")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/underscore")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-alphanumeric")} type="text/javascript"></script>
      <script src={zk("/module/web/libraries/js/jquery-layout")} type="text/javascript"></script>
      <script src={s"${request.webapp}/lib/jquery-ui-timepicker-addon.js"} type="text/javascript"></script>

      <script type="text/javascript">
        var elx = {{}};
        elx.job = {"{ jobPath: '" + JSONFormatter.escape(request.path.toString) + "', " + "rootPath: '" + request.webapp.toString + "/do/" + domain + "', " + "servletPath: '/" + request.servlet.name + "'}"} 
      </script>
      <script src={s"${request.webapp}/script/elx-form.js"} type="text/javascript"></script>
      <script src={s"${request.webapp}/script/job-parameters.js"} type="text/javascript"></script>

      { Styles }
    </head>
    <body>
      { Div(s"${request.webapp}/graphics/large-loading.gif", "Elixir Job") }
    </body>
    </html>.toString
  }
}
