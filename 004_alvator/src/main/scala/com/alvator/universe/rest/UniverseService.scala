package com.alvator.universe.rest

import akka.actor.{Actor, ActorRef}
import com.alvator.api.UniverseAPI._
import com.alvator.api.UniverseSettings._
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.api.{FactAPI, ShutdownHandler, _}
import com.alvator.arch.MimeTypes.JSON
import com.alvator.arch.security.Authentication._
import com.alvator.arch.{AsyncService, LoggingHelper}
import com.alvator.ask._
import com.alvator.data.universe.handler.ActionQueryRequest
import com.alvator.http.server._
import com.alvator.text.Document
import org.json4s._
import org.json4s.native.{JsonMethods, JsonParser, Printer}

import scala.concurrent._

class UniverseService extends Actor with AsyncService with AsyncStepMethodHandler with ShutdownHandler with LoggingHelper {

  implicit val exeCxt = context.dispatcher
  implicit val JsonFormatters = FactAPI.Formats ++ JSONSerializers.ActionSerializers +
      new UnprefixedTypeHints(UniverseRequest.Classes) +
      new ShortTypeHints(RowsAction.Classes) +
      new ShortTypeHints(JsonRowsFilter.Classes) +
      new UnprefixedTypeHints(CriteriaClasses)

  // universe client for the current authentication domain
  def universeDomain: ActorRef = getUniverseClient(domain)
      
  protected def compactJson(v: JValue) = Printer.compact(JsonMethods.render(v))

  //
  // Route Handling
  //

  get ("/") {
    Future { HTMLResponse( 
      <html>
        <head>
        <title>Elixir Universe</title>
        </head>
        <body>
          <h1>Elixir Universe</h1>
        </body>
      </html> )
    }
  }

  get ("/universe") {
    universeDomain ? GetUniverseNames(credentials) map json
  }
  
  get ("/universe/:universe") {
    universeDomain ? GetTableNames(credentials, params(":universe")) map { reply =>
      json(reply.toSeq.sorted)
    }
  }

  get ("/universe/table-map/:universe") {
    universeDomain ? GetTables(credentials, params(":universe")) map json
  }

  get ("/universe/table-categories/:universe") {
    universeDomain ? GetTableCategories(credentials, params(":universe")) map json
  }

  get ("/universe/:universe/*") {
    universeDomain ? GetTable(credentials, params(":universe"), params(":splat")) map json
  }

  post ("/universe/:universe") {
    info(request.bodyText)
    
    val creds = JField("credentials", Extraction.decompose(credentials))
    val bareRequest = JsonParser.parse(request.bodyText).asInstanceOf[JObject]
    val authRequest = bareRequest.copy(creds :: bareRequest.obj)
    val universeRequest: UniverseRequest = authRequest.extract[UniverseRequest]

    universeRequest match {
      case tuplesRequest: FetchTuplesRequest =>
        universeDomain ? tuplesRequest map json

      case cubeRequest: CubeRangeRequest =>
        universeDomain ? cubeRequest map json

      case treeRequest: CubeTreeRequest =>
        universeDomain ? treeRequest map json

      case recordsRequest: RecordsRequest =>
        universeDomain ? recordsRequest map jsonBytes

      case fieldRequest: FieldRequest =>
        universeDomain ? fieldRequest map jsonBytes

      case actionRequest: ActionQueryRequest =>
        universeDomain ? actionRequest map jsonBytes

      case chartRequest: ChartRequest =>
        universeDomain ? chartRequest map jsonBytes
    }
  }

  post ("/universe/:universe/*") {
    universeDomain ? TableRequest(credentials, params(":universe"), params(":splat"), request.bodyText, JSON) map jsonBytes
  }
  
  private def json(obj: Any) = {
    val jValue = Extraction.decompose(obj)
    val doc: Document = JsonMethods.render(jValue)
    JSONResponse(Printer.compact(doc))
  }
  
  private def jsonBytes(bs: akka.util.ByteString) =
    JSONResponse(bs.utf8String)
}
