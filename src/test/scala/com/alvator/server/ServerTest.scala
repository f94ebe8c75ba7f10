/*
 * Starts the server on a free port with a temporary data folder, then exercises login, token
 * rules, queries, several services and shutdown over HTTP on 127.0.0.1. The companion's start,
 * call and login are shared by the other service tests, and each of them calls start from its own
 * @BeforeClass. Name-ascending method order runs job1Login, job1bTokenRules, job2Query,
 * job3Services, then job4Shutdown, so the test that stops the server comes last. Effects the
 * server applies after answering, such as logout and session counts, are polled for up to a bound.
 */
package com.alvator.server

import java.net.{ConnectException, HttpURLConnection, URL}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import scala.concurrent.duration._
import scala.io.Source

import scala.concurrent.{Await, Promise}

import akka.actor.{Actor, Props, Terminated}
import com.typesafe.config.ConfigFactory
import org.apache.commons.io.FileUtils
import org.junit.Assert._
import org.junit.{BeforeClass, FixMethodOrder, Test}
import org.junit.runners.MethodSorters

import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.ui.SystemStatus

/** The server's jobs, tried over HTTP on 127.0.0.1 as a user would; the last one stops it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ServerTest {
  import ServerTest._

  @Test def job1Login(): Unit = {
    val token = login("user", "user")
    // A token is the domain, a colon, then the rest; the check at 224 swaps that prefix for
    // another domain.
    assertTrue(token.startsWith("default:"))
    assertEquals(403, call("POST", "/identity/login", form = "domain=default&username=user&password=nope")._1)
    assertEquals((200, "user"), call("GET", "/do/default/co/query/user", token))
    assertEquals(200, call("POST", "/identity/logout", form = s"token=$token")._1)
    // the logout is told, not awaited, so the token ends shortly after the answer
    assertTrue((1 to 50).exists { _ =>
      // Polls up to 50 times, 20 ms apart, which is about one second.
      Thread.sleep(20)
      call("GET", "/do/default/co/query/user", token)._1 == 403
    })
  }

  @Test def job1bTokenRules(): Unit = {
    val token = login("user", "user")
    // A token passed as a query parameter is accepted like the Bearer header.
    assertEquals((200, "user"), call("GET", s"/do/default/co/query/user?token=$token"))
    // an unknown token, another domain's token and no token are anonymous callers
    assertEquals(403, call("GET", "/do/default/co/query/user", token + "0")._1)
    assertEquals(403, call("GET", "/do/default/co/query/user", "other:" + token.split(':')(1))._1)
    // An anonymous caller still gets 200 with an empty body from alive.
    assertEquals((200, ""), call("GET", "/do/default/co/query/alive"))
    // cleaning sessions needs an admin's token
    assertEquals(403, call("POST", "/identity/tool/clean-session", token, form = "time-secs=0")._1)
    assertEquals(200, call("POST", "/identity/tool/clean-session", login("admin", "admin"),
      form = "time-secs=3600")._1)
    // An unknown domain in the path answers 404 even with a valid token.
    assertEquals(404, call("GET", "/do/nowhere/co/query/user", token)._1)
  }

  @Test def job2Query(): Unit = {
    val user = login("user", "user")
    val admin = login("admin", "admin")
    assertTrue(call("GET", "/do/default/co/query/user-info", user)._2.contains("\"username\":\"user\""))
    assertEquals((200, "{\"name\":\"alvator\",\"majorVersion\":1}"),
      call("GET", "/do/default/co/query/product", user))
    assertEquals(403, call("GET", "/do/default/co/query/server-info", user)._1)
    assertTrue(call("GET", "/do/default/co/query/server-info", admin)._2.startsWith("System Information"))
    // Asks SystemStatus to refresh, then polls up to 50 times, 100 ms apart, until the status
    // shows the expected session count.
    SystemStatus.self ! SystemStatus.Update
    val sessions = "\"usersActivityCount\":2"
    assertTrue((1 to 50).exists { _ =>
      Thread.sleep(100)
      call("GET", "/do/default/co/query/system-status", user)._2.contains(sessions)
    })
  }

  @Test def job3Services(): Unit = {
    val user = login("user", "user")
    val admin = login("admin", "admin")
    val uc = "/do/default/co/user-config/ui/theme"
    assertEquals(200, call("PUT", uc, user, body = "{\"theme\":\"dark\"}")._1)
    assertEquals((200, "{\"theme\":\"dark\"}"), call("GET", uc, user))
    // User config is kept per user, so admin doesn't see user's theme.
    assertEquals(404, call("GET", uc, admin)._1)
    assertEquals(200, call("DELETE", uc, user)._1)
    assertEquals(404, call("GET", uc, user)._1)

    // Links can be written only by an admin but can be read by a user.
    assertEquals(403, call("POST", "/do/default/co/url/links/home", user, body = "http://a/")._1)
    assertEquals(200, call("POST", "/do/default/co/url/links/home", admin, body = "http://a/")._1)
    assertEquals((200, "[{\"id\":\"/links/home\",\"value\":\"http://a/\"}]"),
      call("GET", "/do/default/co/url/links", user))

    assertEquals(200, call("POST", "/do/default/co/browser-error/designer", user,
      body = "{\"url\":\"http://a/x.js\",\"lineNumber\":\"3\",\"message\":\"boom\"}")._1)
    // The sleep service answers only because start sets elixir.web.sleep-service = true.
    assertEquals((200, "slept: 0 secs"), call("GET", "/do/default/co/sleep/0", user))
  }

  @Test def job4Shutdown(): Unit = {
    // Waits for the query, user-config and url actors to terminate after Shutdown, then stops the
    // server and checks that the port refuses connections.
    val system = server.system
    val services = Seq("query", "user-config", "url").map(n =>
      Await.result(system.actorSelection(s"/user/$n").resolveOne(5.seconds), 5.seconds))
    val allStopped = Promise[Unit]()
    // This watcher owns the set of remaining services and completes allStopped once its last
    // Terminated arrives.
    system.actorOf(Props(new Actor {
      var left = services.toSet
      left.foreach(context.watch)
      def receive = {
        case Terminated(a) =>
          left -= a
          if (left.isEmpty) allStopped.success(())
      }
    }))
    server.router ! Shutdown
    Await.result(allStopped.future, 5.seconds)
    // The port is read before stop so the refusal check below can still build the URL.
    val port = server.port
    server.stop()
    try {
      new URL(s"http://127.0.0.1:$port/").openConnection.getInputStream
      fail("server still answers")
    }
    catch { case _: ConnectException => }
  }
}

object ServerTest {
  /**
   * Set by start; each call to start replaces it with a new server, and call and login always use
   * the latest one.
   */
  var server: Server = _

  @BeforeClass def start(): Unit = {
    val dir = Files.createTempDirectory("server-test")
    // Port 0 lets the OS pick a free port, which is read back through server.port.
    server = new Server(ConfigFactory.load(ConfigFactory.parseString(
      s"""elixir.data.dir = "$dir", elixir.web.port = 0, elixir.web.sleep-service = true""")))
    // the data folder goes with the test's JVM, after its server
    val started = server
    // The hook captures started rather than server, so it stops this server even after a later
    // start replaces the field.
    sys.addShutdownHook {
      started.stop()
      FileUtils.deleteQuietly(dir.toFile)
    }
  }

  /**
   * A null argument means the part is absent. form takes precedence over body and forces the
   * form-urlencoded content type, and the token goes in a Bearer Authorization header.
   */
  def call(method: String, path: String, token: String = null, form: String = null, body: String = null,
           bodyType: String = "text/plain"): (Int, String) = {
    val c = new URL(s"http://127.0.0.1:${server.port}$path").openConnection.asInstanceOf[HttpURLConnection]
    c.setRequestMethod(method)
    if (token != null) c.setRequestProperty("Authorization", s"Bearer $token")
    Option(form).orElse(Option(body)).foreach { b =>
      c.setDoOutput(true)
      c.setRequestProperty("Content-Type",
        if (form != null) "application/x-www-form-urlencoded" else bodyType)
      c.getOutputStream.write(b.getBytes(UTF_8))
    }
    val code = c.getResponseCode
    // For codes of 400 and up, the body comes from the error stream, which can be null; that case
    // gives "".
    val in = if (code < 400) c.getInputStream else c.getErrorStream
    (code, if (in == null) "" else Source.fromInputStream(in, "UTF-8").mkString)
  }

  /**
   * Returns the response body as the token whatever the status, so a refused login yields the
   * error text rather than throwing; user and password are not URL-encoded.
   */
  def login(user: String, password: String): String =
    call("POST", "/identity/login", form = s"domain=default&username=$user&password=$password")._2
}
