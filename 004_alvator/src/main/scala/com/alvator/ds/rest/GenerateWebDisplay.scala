package com.alvator.ds.rest

import scala.xml.{Node, Text, XML}

import com.alvator.arch.security.Authentication
import com.alvator.http.server.{HTMLResponse, Request, Response}
import com.alvator.v2.repository.FileObject

/**
 * The web-display mode: a page with the data source's parameter form (as ParameterHandler builds it)
 * that posts a generate request for the chosen mime-type, with the caller's token when signed in.
 */
class GenerateWebDisplay(fo: FileObject) {
  import DataSourceService._

  def run(request: Request): Response = {
    // the form as XML: the same request without its headers (no Accept: application/json)
    val formRequest = new Request("GET", request.path(), request.webapp(), request.servlet(), request.params)
    val form = XML.loadString(new ParameterHandler().handle(formRequest, fo).bodyText)
    val service = request.webapp() / "do" / Authentication.domain().name / request.servlet()
    val action = (service / request.path()).toString
    val credentials = Authentication.credentials
    val token =
      if (credentials.isAnon) Nil else <input type="hidden" name="token" value={credentials.token.toString}/>
    HTMLResponse(
      <html>
        <head>
          <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
          <title>{fo.getName}</title>
        </head>
        <body>
          <h1>{fo.getName}</h1>
          <form method="post" action={action}>
            <input type="hidden" name={MODE} value={GENERATE_MODE}/>
            {token}
            {form.child.flatMap(field)}
            <p><label>Type <select name={MIME_TYPE}>
              {Seq("text/xml", "text/csv", "application/json").map(m => <option>{m}</option>)}
            </select></label></p>
            <p><input type="submit" value="Generate"/></p>
          </form>
        </body>
      </html>)
  }

  /**
   * A field of the form: a select of its items and its default (chosen),
   * else a text input with its default.
   */
  private def field(n: Node): Seq[Node] = n.label match {
    case "select" =>
      val default = n \@ "default"
      val items = (n \ "item").map(i => (i \@ "id", i \@ "label"))
      val all = if (default.isEmpty || items.exists(_._1 == default)) items else (default, default) +: items
      <p><label>{n \@ "label"} <select name={n \@ "name"}>
        {all.map { case (id, label) =>
          <option value={id} selected={if (id == default) Some(Text("selected")) else None}>{label}</option>
        }}
      </select></label></p>
    case "text" =>
      <p><label>{n \@ "label"} <input name={n \@ "name"} value={n \@ "default"}/></label></p>
    case _ => Nil
  }
}
