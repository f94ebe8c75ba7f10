/*
 * Drives the admin routes of the shared test server over HTTP: monitor settings, engines, targets,
 * configuration, publishing, cache clearing and backups. The server is started once for the class,
 * so what one assertion writes is seen by the next. The order of calls within each test therefore
 * matters.
 */
package com.alvator.admin

import java.net.{HttpURLConnection, URL}
import java.nio.charset.StandardCharsets.UTF_8

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/** The admin service over HTTP, on the server ServerTest starts. */
class AdminServiceTest {
  val ad = "/do/default/ad/admin"

  @Test def admin(): Unit = {
    val admin = login("admin", "admin")
    // A non-admin token is refused with 403.
    assertEquals(403, call("GET", ad + "/monitor", login("user", "user"))._1)
    // This expects the default settings, so it must run before the POST below changes them.
    assertEquals((200, """{"cleanTemp":7,"cleanLogs":7,"cleanSession":24}"""),
      call("GET", ad + "/monitor", admin))
    assertEquals(200, call("POST", ad + "/monitor", admin,
      body = """{"cleanTemp":3,"cleanLogs":4,"cleanSession":5}""")._1)
    assertEquals((200, """{"cleanTemp":3,"cleanLogs":4,"cleanSession":5}"""),
      call("GET", ad + "/monitor", admin))

    // The engine is posted with a full process path and listed with only its last segment,
    // "report".
    assertEquals(200, call("POST", ad + "/engine", admin,
      body = """{"host":"h1","engine":"e1","process":"/process/report","alive":false}""")._1)
    assertEquals((200, """[{"host":"h1","engine":"e1","process":"report","alive":false}]"""),
      call("GET", ad + "/engine", admin))

    val target =
      """<target type="mail" enabled="true"><mime-type mode="send">application/pdf</mime-type></target>"""
    assertEquals(200, call("POST", ad + "/target/mail1", admin, body = target)._1)
    assertEquals((200, """[{"id":"mail1","targetType":"mail","enabled":true}]"""),
      call("GET", ad + "/target", admin))
    // Only enabled targets with a mime-type of the asked mode are listed: mail1 has one for send
    // but none for print.
    assertEquals((200, """["mail1"]"""), call("GET", ad + "/target-available/send", admin))
    assertEquals((200, "[]"), call("GET", ad + "/target-available/print", admin))

    // only the /config tree is set through the configuration
    assertEquals(200, call("POST", ad + "/configuration/config/a", admin, body = "v=1")._1)
    assertEquals(403, call("POST", ad + "/configuration/other/a", admin, body = "v=1")._1)
    assertEquals((200, """[{"name":"a","path":"/config/a","children":[],"contents":"v=1"}]"""),
      call("GET", ad + "/configuration", admin))

    assertEquals(200, call("POST", ad + "/publish/report/sales/mine", admin)._1)
    // Publishing the same template a second time fails with 400 and the message shown.
    assertEquals((400, "Template already exists"), call("POST", ad + "/publish/report/sales/mine", admin))
    assertEquals(200, call("POST", ad + "/web/clear-cache", admin)._1)
  }

  @Test def backups(): Unit = {
    val admin = login("admin", "admin")
    // The multipart body is written by hand with boundary XyZ, and the token goes in the query
    // string.
    val upload = new URL(s"http://127.0.0.1:${ServerTest.server.port}$ad/backup?token=$admin")
      .openConnection.asInstanceOf[HttpURLConnection]
    upload.setRequestMethod("POST")
    upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ")
    upload.setDoOutput(true)
    upload.getOutputStream.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; " +
      "filename=\"20240101-upload.zip\"\r\nContent-Type: application/zip\r\n\r\nzip\r\n--XyZ--\r\n").getBytes(UTF_8))
    assertEquals(200, upload.getResponseCode)
    // A full backup of the Public file system adds a second entry, whose name ends in -Public.zip.
    assertEquals(200, call("POST", "/do/default/dc/content/Public?action=full-backup", admin)._1)
    // the uploaded backup and the file system's are listed, each by an id that DELETE /backup/:id takes
    val ids = call("GET", ad + "/backup", admin)._2.split('"').filter(_.endsWith(".zip"))
    assertEquals("20240101-upload.zip", ids(0))
    assertTrue(ids(1).endsWith("-Public.zip"))
    ids.foreach(id => assertEquals(200, call("DELETE", s"$ad/backup/$id", admin)._1))
    // the deletion is told, not awaited
    assertTrue((1 to 50).exists { _ =>
      Thread.sleep(20)
      call("GET", ad + "/backup", admin) == ((200, """{"choices":[]}"""))
    })
  }
}

object AdminServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
