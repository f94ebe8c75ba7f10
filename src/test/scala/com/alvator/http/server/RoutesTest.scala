/*
 * Checks the routing rules of StepMethodHandler and AsyncStepMethodHandler by calling dispatch
 * directly with Request objects; no server is involved. Routes are registered in the handler's
 * constructor. The tests show that the first matching route wins, that :name and * segments fill
 * params, that conditions are read again at each request, that a path served only under another
 * method or condition answers 405, and that a thrown ExceptionResponse becomes its code and text.
 */
package com.alvator.http.server

import scala.concurrent.Await
import scala.concurrent.duration._

import org.junit.Assert._
import org.junit.Test

import com.alvator.arch.Path

class RoutesTest {
  class Handler extends StepMethodHandler {
    var admin = false
    // Because this route is registered first, it also answers /a/b, shadowing the next route; q
    // takes the first of its values, giving "1".
    get("/a/:x") { TextResponse("x=" + params(":x") + " q=" + params.getOrElse("q", "")) }
    get("/a/b") { TextResponse("never") }
    get("/files/*") { TextResponse("splat=" + params(":splat")) }
    // admin is read again at each request, so setting it later switches which /cond route answers.
    get("/cond", admin) { TextResponse("admin") }
    get("/cond", () => TextResponse("other"))
    post("/only-post") { OkResponse }
    get("/fails") { throw new ExceptionResponse(409, Some("busy")) }
    def service(request: Request): Response = dispatch(request)
  }

  def call(h: Handler, method: String, path: String, params: Map[String, Seq[String]] = Map()): (Int, String) = {
    val r = h.service(new Request(method, Path(path), params = params))
    (r.code, r.bodyText)
  }

  @Test def routingRules(): Unit = {
    val h = new Handler
    assertEquals((200, "x=b q=1"), call(h, "GET", "/a/b", Map("q" -> Seq("1", "2"))))
    assertEquals((200, "splat=d/e.txt"), call(h, "GET", "/files/d/e.txt"))
    // /files with nothing after it still matches the splat, with an empty value.
    assertEquals((200, "splat="), call(h, "GET", "/files"))
    assertEquals((200, "other"), call(h, "GET", "/cond"))
    h.admin = true
    assertEquals((200, "admin"), call(h, "GET", "/cond"))
    assertEquals(404, call(h, "GET", "/a/b/c")._1)
    // The path matches, but only for POST, so GET gets 405 rather than 404.
    assertEquals(405, call(h, "GET", "/only-post")._1)
    assertEquals(200, call(h, "POST", "/only-post")._1)
    assertEquals((409, "busy"), call(h, "GET", "/fails"))
  }

  @Test def asyncConditions(): Unit = {
    val h = new AsyncStepMethodHandler {
      var admin = false
      post("/clean", () => admin) { OkResponse }
      def call(p: String): Int = Await.result(dispatch(new Request("POST", Path(p))), 1.second).code
    }
    // The only route's condition is false, which answers 405, as a wrong method does.
    assertEquals(405, h.call("/clean"))
    h.admin = true
    assertEquals(200, h.call("/clean"))
  }
}
