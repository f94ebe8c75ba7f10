/*
 * Takes browser-reported errors posted as JSON to /:module and logs each one through the
 * "BrowserError" logger, with the user, domain, module and client details put in the SLF4J MDC.
 * Actor requests are dispatched under their own credentials, and service dispatches directly. If
 * parsing or logging fails, the failure is logged and the caller still gets OkResponse.
 */
package com.alvator.ui

import akka.actor.Actor
import com.alvator.api.{AmbienceSettings, ServiceAPI, ShutdownHandler}
import com.alvator.arch.security.Authentication
import com.alvator.arch.{LoggingHelper2, NamedLogger}
import com.alvator.http.server.{OkResponse, Request, Response, StepMethodHandler}
import org.json4s.{DefaultFormats, jvalue2extractable}
import org.json4s.native.JsonParser
import org.slf4j.MDC

/**
  * Browser error service implementation
  */
class BrowserErrorService extends Actor with StepMethodHandler with ShutdownHandler with LoggingHelper2 {

  implicit val formats: DefaultFormats.type = DefaultFormats

  val BrowserLogger: NamedLogger = new NamedLogger("BrowserError")

  def receive: PartialFunction[Any, Unit] = {
    case ServiceAPI.AuthenticatedRequest(credentials, request) =>
      // Dispatching inside withCredentials lets the handler's Authentication.username and domain
      // resolve to this request's caller.
      Authentication.withCredentials(credentials) {
        sender ! dispatch(request)
      }
    case AmbienceSettings.Shutdown =>
      handleShutdown
  }

  def service(request: Request): Response = dispatch(request)

  post ("/:module") {
    try {
      val module = params(":module")
      val be = JsonParser.parse(request.bodyText).extract[BrowserError]
      // Clearing the MDC before and after keeps entries left on this thread out of the error line.
      MDC.clear
      MDC.put("user", Authentication.username)
      MDC.put("domain", Authentication.domain.name)
      MDC.put("module", module)
      MDC.put("client-url", be.url)
      MDC.put("client-line", be.lineNumber)
      MDC.put("client-message", be.message)
      BrowserLogger.error(s"$module: ${be.message} (${be.url} line ${be.lineNumber})")
      MDC.clear
    } catch {
      case ex: Exception => log.error("Unexpected error", ex)
    }
    // This sits outside the try, so malformed bodies are also answered with OK.
    OkResponse
  }
}
