package com.alvator.ds.rest.template

import com.alvator.arch.{BuildInfo, DomainKeeper, Elixir, Path}
import com.alvator.arch.security.Authentication
import com.alvator.arch.util.JSONFormatter.escape
import com.alvator.http.server.{HtmlHelper, Request}
import com.alvator.ui.LoadingTemplate

object DatasourceHTML {

  import HtmlHelper.header
  import LoadingTemplate.{Div, Styles}

  def build(implicit dk: DomainKeeper, request: Request): String = {

    val wbServlet = (request.webapp / request.servlet).toString
    val buildInfo = Elixir.get(classOf[BuildInfo])

    val builder = new StringBuilder

    builder append header
    val json = s"{ datasourcePath: '${escape(request.path.toString)}', " +
    s"elxVersion: '${buildInfo.elxVersion}', " +
    s"elxBuild: '${buildInfo.elxBuild}', " +
    s"elxCopyright: '${buildInfo.elxCopyright}', " +
    s"rootPath: '${request.webapp}/do/${Authentication.domain}', " +
    s"servletPath: '/${request.servlet.name}'}"

    builder append <html>
    <head>
      <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
      <title>{ request.path.name }</title>
      <link rel="shortcut icon" href={ s"${request.webapp}/favicon.png" }/>
      <link rel="stylesheet" href={ zk("/module/web/libraries/css/jquery-ui") } type="text/css"/>
      <link rel="stylesheet" href={ s"${request.webapp}/style/rml.css" } type="text/css"/>

      <script src={ zk("/module/web/libraries/js/jquery") } type="text/javascript"></script>
      <script src={ zk("/module/web/libraries/js/jquery-ui") } type="text/javascript"></script>
      <script src={ zk("/module/web/libraries/js/jquery-alphanumeric") } type="text/javascript"></script>
      <script src={ zk("/module/web/libraries/js/jquery-layout") } type="text/javascript"></script>
      <script src={ zk("/module/web/libraries/js/underscore") } type="text/javascript"></script>
      <script src={ s"${request.webapp}/lib/jquery-ui-timepicker-addon.js" } type="text/javascript"></script>

      <script type="text/javascript">
        var elx = {{}};
        elx.ds = {json} 
      </script>
      <script src={ s"${request.webapp}/script/elx-form.js" } type="text/javascript"></script>
      <script src={ s"${request.webapp}/script/ds-parameters.js" } type="text/javascript"></script>

      {Styles}
    </head>
    <body>
      {Div(s"${request.webapp}/graphics/large-loading.gif", "Elixir DataSource")}
    </body>
    </html>

    builder.toString
  }

  def zk(path: String)(implicit dk: DomainKeeper): String = dk.getText(Path(path)).getOrElse("zk:" + path)
}
