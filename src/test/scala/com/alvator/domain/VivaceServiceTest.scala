/*
 * Drives the domain routes under /vi/domain as admin: tree content, listing and renaming, export
 * and import, users, the licence check, file systems, stores and metrics. What PUT and POST write
 * is read back with GET, so the steps of each test depend on their order. upload posts a multipart
 * file with a bearer header.
 */
package com.alvator.domain

import java.net.{HttpURLConnection, URL}
import java.nio.charset.StandardCharsets.UTF_8

import scala.io.Source

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/** The domain's tree, users, file systems and licence check over HTTP, on the server ServerTest starts. */
class VivaceServiceTest {
  val vi = "/do/default/vi/domain"

  @Test def tree(): Unit = {
    val admin = login("admin", "admin")
    // A non-admin gets 403, because VivaceRoute forwards only admin requests.
    assertEquals(403, call("GET", vi + "/tree", login("user", "user"))._1)
    assertEquals(200, call("PUT", vi + "/content/module/web/a", admin, body = "one")._1)
    assertEquals(200, call("POST", vi + "/content/module/web/b", admin, body = "two")._1)
    assertEquals((200, "two"), call("GET", vi + "/content/module/web/b", admin))
    // web has no content of its own, so its text is empty, and its children a and b are listed
    // after it.
    assertEquals((200, """{"ancestors":[{"name":"","path":"/"},{"name":"module","path":"/module"}],""" +
      """"self":{"name":"web","path":"/module/web","text":""},""" +
      """"children":[{"name":"a","path":"/module/web/a"},{"name":"b","path":"/module/web/b"}]}"""),
      call("GET", vi + "/tree/module/web", admin))
    // A new name containing a slash is refused with 400, as is one that already exists.
    assertEquals(400, call("POST", vi + "/rename/module/web/a?to=x/y", admin)._1)
    assertEquals(400, call("POST", vi + "/rename/module/web/a?to=b", admin)._1)
    assertEquals(200, call("POST", vi + "/rename/module/web/a?to=c", admin)._1)
    assertEquals((200, "one"), call("GET", vi + "/content/module/web/c", admin))

    // an export imports again elsewhere
    val (code, xml) = call("POST", vi + "/export-content/module/web", admin)
    assertEquals(200, code)
    // The exported children land directly under /copy, as copy/b reads back "two".
    assertEquals((200, "Imported 3 nodes"), upload(vi + "/import-content/copy", admin, xml))
    assertEquals((200, "two"), call("GET", vi + "/content/copy/b", admin))
  }

  @Test def usersAndEngines(): Unit = {
    val admin = login("admin", "admin")
    assertEquals(200, call("POST", vi + "/user", admin,
      body = """{"name":"dm","password":"pw","email":"d@a"}""")._1)
    // Creating the same user a second time is refused with 400.
    assertEquals(400, call("POST", vi + "/user", admin,
      body = """{"name":"dm","password":"pw","email":"d@a"}""")._1)
    // The PUT replaces the email, and the listing shows no password.
    assertEquals(200, call("PUT", vi + "/user/dm", admin, body = """{"name":"dm","email":"e@a"}""")._1)
    assertEquals((200, """[{"name":"dm","email":"e@a"}]"""), call("GET", vi + "/user", admin))
    // the licence check stays: no licence is valid here
    assertEquals((400, "No licence can be verified on this server"),
      call("POST", vi + "/validate-licence", admin, body = "licence"))
    assertEquals(200, call("POST", vi + "/filesystem/Reports", admin,
      body = """{"store":"default","name":"Reports","searchable":true}""")._1)
    val fileSystems = call("GET", vi + "/filesystem", admin)._2
    // The new file system is listed with the fields it was posted with.
    assertTrue(fileSystems.contains("""{"store":"default","name":"Reports","searchable":true}"""))
    assertEquals(200, call("POST", vi + "/filesystem-index/Reports", admin)._1)
    assertEquals(200, call("DELETE", vi + "/filesystem/Reports", admin)._1)
    val stores = call("GET", vi + "/store", admin)._2
    // Stores are serialized with a jsonClass field that names their class.
    assertTrue(stores.startsWith("""[{"jsonClass":"DaCapoAPI$FileStoreInfo","name":"default","""))
    assertTrue(call("GET", vi + "/metrics/cluster", admin)._2.startsWith("""{"nodes":[{"host":"""))
  }

  /**
   * Sends file as the part named "file" of a multipart form, authenticates with an Authorization
   * Bearer header rather than a token parameter, and returns the status and the body read as
   * UTF-8.
   */
  def upload(path: String, token: String, file: String): (Int, String) = {
    val c = new URL(s"http://127.0.0.1:${ServerTest.server.port}$path").openConnection
      .asInstanceOf[HttpURLConnection]
    c.setRequestMethod("POST")
    c.setRequestProperty("Authorization", s"Bearer $token")
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ")
    c.setDoOutput(true)
    c.getOutputStream.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.xml\"\r\n" +
      s"Content-Type: text/xml\r\n\r\n$file\r\n--XyZ--\r\n").getBytes(UTF_8))
    (c.getResponseCode, Source.fromInputStream(c.getInputStream, "UTF-8").mkString)
  }
}

object VivaceServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
