/*
 * Exercises the dc rest routes of the shared test server: recent files, content reads and writes
 * with versions and actions, archive export and import, and failing handlers. Fixtures are written
 * either over HTTP or straight to disk through UiServicesTest.write, and results are checked on
 * disk through file. Each test logs in afresh and relies on the server started once for the class.
 */
package com.alvator.dacapo.rest

import java.net.{HttpURLConnection, URL}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}
import com.alvator.arch.enrichInputStream
import com.alvator.ui.UiServicesTest.{file, write}

/** The DaCapo rest services over HTTP, on the server ServerTest starts. */
class DaCapoRestServicesTest {
  @Test def recentFiles(): Unit = {
    val user = login("user", "user")
    val recent = "/do/default/dc/recent-files/"
    Seq("/Public/a.rml", "/Public/b.rml",
      "/Public/a.rml").foreach(f => assertEquals(200, call("POST", recent, user, form = "file=" + f)._1))
    assertEquals((200, """["/Public/a.rml","/Public/b.rml"]"""), call("GET", recent, user))
    assertEquals((200, "[]"), call("GET", recent, login("admin", "admin")))
    // A POST without a file field is refused with 400, and one without a token with 405.
    assertEquals(400, call("POST", recent, user)._1)
    assertEquals(405, call("POST", recent, form = "file=/Public/a.rml")._1)
    assertEquals(200, call("DELETE", recent, user)._1)
    assertEquals((200, "[]"), call("GET", recent, user))
  }

  @Test def content(): Unit = {
    val user = login("user", "user")
    val c = "/do/default/dc/content"
    assertEquals(200, call("PUT", c + "/Public/d/a.txt", user, body = "hello")._1)
    assertEquals((200, "hello"), call("GET", c + "/Public/d/a.txt", user))
    val sha1 = "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d"
    // a write names the version it replaces: a stale one is refused
    assertEquals(409, call("PUT", c + "/Public/d/a.txt?sha1=" + "0" * 40, user, body = "stale")._1)
    assertEquals(200, call("PUT", c + s"/Public/d/a.txt?sha1=$sha1", user, body = "hello")._1)
    val notModified = new URL(s"http://127.0.0.1:${ServerTest.server.port}$c/Public/d/a.txt?token=$user")
      .openConnection.asInstanceOf[HttpURLConnection]
    // An If-None-Match holding the quoted current sha1 gets 304, so the sha1 doubles as the ETag.
    notModified.setRequestProperty("If-None-Match", "\"" + sha1 + "\"")
    assertEquals(304, notModified.getResponseCode)
    assertEquals(200, call("POST", c + "/Public/d/sub?action=create-folder", user)._1)
    assertEquals(200, call("POST", c + "/Public/d/a.txt?action=set-tags", user, body = "red blue")._1)
    assertEquals(200, call("POST", c + "/Public/d/a.txt?action=hide", user)._1)
    // The listing sorts tags ("red blue" comes back as blue, red), gives length 5 for "hello", and
    // reads lastModified from disk, so it must follow the last write.
    assertEquals((200, """[{"type":"file","name":"a.txt","length":5,"hidden":true,"access":"rw","modified":""" +
      file("Public/d/a.txt").lastModified + s""","tags":["blue","red"],"sha1":"$sha1"},""" +
      """{"type":"folder","name":"sub","hidden":false,"access":"rw"}]"""), call("GET", c + "/Public/d", user))
    // Renaming the sibling folder leaves a.txt readable.
    assertEquals(200, call("POST", c + "/Public/d/sub?action=rename&to=sub2", user)._1)
    assertEquals((200, "hello"), call("GET", c + "/Public/d/a.txt", user))
    assertEquals(200, call("DELETE", c + "/Public/d/a.txt", user)._1)
    assertEquals(404, call("GET", c + "/Public/d/a.txt", user)._1)
    // another user's folder, a whole file system, a bad body and an unknown action are refused
    assertEquals(403, call("GET", c + "/User/admin", user)._1)
    assertEquals(403, call("DELETE", c + "/Public", user)._1)
    assertEquals(400, call("POST", c + "/Public/d?action=paste", user, body = "nope")._1)
    assertEquals((400, "Unknown action fly"), call("POST", c + "/Public/d?action=fly", user))
  }

  @Test def tool(): Unit = {
    val user = login("user", "user")
    val t = s"http://127.0.0.1:${ServerTest.server.port}/do/default/dc/tool"
    write("Public/e/a.txt", "one")
    write("Public/e/sub/b.txt", "two")
    assertEquals((200, """["Public","User"]"""), call("GET", "/do/default/dc/tool/filesystems", user))
    // an export in each format imports again elsewhere
    for (format <- Seq("zip", "tgz")) {
      val export = new URL(s"$t/export?path=/Public/e&archival-format=$format&token=$user").openConnection
        .asInstanceOf[HttpURLConnection]
      export.setRequestMethod("POST")
      val archive = export.getInputStream.contents
      val in = new URL(s"$t/import?path=/Public/$format&archival-format=$format&token=$user").openConnection
        .asInstanceOf[HttpURLConnection]
      in.setRequestMethod("POST")
      in.setDoOutput(true)
      in.setRequestProperty("Content-Type", "application/octet-stream")
      in.getOutputStream.write(archive)
      assertEquals(200, in.getResponseCode)
      assertEquals(Seq("one", "two"), Seq("a.txt", "sub/b.txt").map { f =>
        new String(Files.readAllBytes(file(s"Public/$format/$f").toPath), UTF_8)
      })
    }
    // A body that is not a tgz archive is refused with 400.
    assertEquals(400, call("POST", "/do/default/dc/tool/import?path=/Public/bad&archival-format=tgz", user,
      body = "no archive")._1)
    // Compacting a store is refused with 405 for a user and returns 0 for an admin.
    assertEquals(405, call("POST", "/do/default/dc/tool/compact?store=default", user)._1)
    assertEquals((200, "0"), call("POST", "/do/default/dc/tool/compact?store=default", login("admin", "admin")))
  }

  @Test def failingHandler(): Unit = {
    val admin = login("admin", "admin")
    val tool = "/do/default/dc/tool"
    // rar is not an accepted archive format: export answers 400 with the reason, and import
    // answers 400.
    assertEquals((400, "Unable to export: missing archive format"),
      call("POST", tool + "/export?path=/Public&archival-format=rar", admin))
    assertEquals(400, call("POST", tool + "/import?path=/Public&archival-format=rar", admin, body = "x")._1)
    // a file that is not glint fails the glint handler: the request gets 500 and the services keep running
    assertEquals(200, call("PUT", "/do/default/dc/content/Public/text.glint", admin, body = "hello")._1)
    assertEquals(500, call("GET", "/do/default/co/glint/Public/text.glint?mode=info", admin)._1)
    assertEquals((200, """["Public","User"]"""), call("GET", tool + "/filesystems", admin))
    // The query user route answers with the caller's username.
    assertEquals((200, "admin"), call("GET", "/do/default/co/query/user", login("admin", "admin")))
  }
}

object DaCapoRestServicesTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
