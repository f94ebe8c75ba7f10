/*
 * Exercises the ui services over HTTP on the ServerTest server: log viewer, glint pages, mime
 * actions and templates, running jobs and job results. Each test first puts its inputs in place.
 * Files are written straight into the default domain's repository folder with file and write,
 * settings nodes are set through the settings client, and job progress is sent as messages to
 * JobProgressMonitor. start turns off redirect following for every HttpURLConnection in the JVM,
 * so the 302 answers and their Location headers can be read.
 */
package com.alvator.ui

import java.io.{File, FileOutputStream}
import java.net.{HttpURLConnection, URL}
import javax.imageio.ImageIO
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import java.security.MessageDigest

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import akka.util.ByteString

import com.alvator.api.VivaceAPI.SetData
import com.alvator.api.VivaceSettings
import com.alvator.arch.{Credentials, Domain, Path, Token}
import com.alvator.arch.job.JobMessage
import com.alvator.v2.job.JobProgressMonitor
import com.alvator.v2.job.JobProgressMonitor.{JobLogged, JobStarted}
import com.alvator.glint.GlintSamples
import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}
import com.alvator.v2.repository.remote.DaCapoRepository

/** The ui services over HTTP, on the server ServerTest starts. */
class UiServicesTest {
  import UiServicesTest._

  @Test def logViewer(): Unit = {
    val user = login("user", "user")
    // The entries run from timestamp 1000 to 2250, giving the elapsed 1.250 s; the exception entry
    // makes the status Failed.
    write("User/user/viewer/a.log", """[{"type":"reference","timestamp":1000,"text":"/Public/a.rml"},
      {"type":"message","level":"info","timestamp":1500,"text":"rendering"},
      {"type":"result","timestamp":2000,"text":"out","location":"/Public/out.pdf"},
      {"type":"exception","timestamp":2250,"text":"boom at line 3"}]""")
    val (code, html) = call("GET", "/do/default/co/log-viewer/view/User/user/viewer/a.log", user)
    assertEquals(200, code)
    Seq("<title>/User/user/viewer/a.log</title>", "Elapsed time: 1.250 s", "Status: Failed", "rendering",
      "href=\"/do/default/co/log-viewer/action/3/User/user/viewer/a.log", "href=\"/favicon.png\"")
      .foreach(s => assertTrue(s, html.contains(s)))
    // action/3 addresses the fourth entry, counting from zero, so it returns the exception's text.
    assertEquals((200, "boom at line 3"),
      call("GET", "/do/default/co/log-viewer/action/3/User/user/viewer/a.log", user))
    // Entry 2 is the result with a location, and its action answers with a redirect.
    assertEquals(302, call("GET", "/do/default/co/log-viewer/action/2/User/user/viewer/a.log", user)._1)
    // a file that is no job log shows as its text; a missing one is not found
    write("User/user/viewer/b.log", """[{"type":"other","timestamp":1}]""")
    assertEquals((200, """[{"type":"other","timestamp":1}]"""),
      call("GET", "/do/default/co/log-viewer/view/User/user/viewer/b.log", user))
    assertEquals(404, call("GET", "/do/default/co/log-viewer/view/User/user/viewer/c.log", user)._1)
  }

  @Test def glint(): Unit = {
    val user = login("user", "user")
    // Writes a three-page sample, whose page count and size the info mode reports.
    GlintSamples.writeEye(new FileOutputStream(file("Public/sample.glint")), 3, true)
    assertEquals((200, s"""<glint pageCount="3" width="${GlintSamples.W}" height="${GlintSamples.H}"/>"""),
      call("GET", "/do/default/co/glint/Public/sample.glint?mode=info", user))
    // a page is a PNG image at a twentieth of the page's size
    val page = s"/do/default/co/glint/Public/sample.glint?page=2&token=$user"
    // A raw connection is used, with the token in the query, because the body is a binary image
    // rather than text for call.
    val c = new URL(s"http://127.0.0.1:${ServerTest.server.port}$page").openConnection
      .asInstanceOf[HttpURLConnection]
    assertEquals("image/png", c.getContentType)
    val img = ImageIO.read(c.getInputStream)
    // With integer division, the image is W/20 by H/20.
    assertEquals((GlintSamples.W / 20, GlintSamples.H / 20), (img.getWidth, img.getHeight))
    assertEquals(400, call("GET", "/do/default/co/glint/Public/sample.glint?mode=other", user)._1)
  }

  @Test def mime(): Unit = {
    val user = login("user", "user")
    val glint = "/module/filetype/mime/application/x-glint"
    // Registers the mime type node, then its actions: View for anyone and Edit for admins only.
    setNode(glint, "")
    setNode(glint + "/action",
      "<actions><action bundle=\"none\" id=\"View\" mode=\"browser\" link=\"/co/glint${path}\"/>" +
      "<action bundle=\"none\" id=\"Edit\" mode=\"browser\" link=\"/co/edit${path}\" admin=\"true\"/></actions>")
    // the admin's actions are left out for a user, so the one left is the click's action
    assertEquals((200, "<actions><action name=\"View\" mode=\"browser\" link=\"/co/glint${path}\" " +
      "method=\"GET\" admin=\"false\" default=\"false\"/></actions>"),
      call("GET", "/do/default/co/mime/action/application/x-glint", user))
    write("Public/c.glint", "")
    // The click redirects to the default action's link, with ${path} replaced by the file's path
    // under the /do/default prefix.
    val click = ServerTest.server.port + "/do/default/co/mime/browser-click/Public/c.glint"
    val c = new URL(s"http://127.0.0.1:$click?token=$user").openConnection.asInstanceOf[HttpURLConnection]
    assertEquals((302, "/do/default/co/glint/Public/c.glint"), (c.getResponseCode, c.getHeaderField("Location")))
    assertEquals(404, call("GET", "/do/default/co/mime/browser-click/Public/none.glint", user)._1)
    val types = call("GET", "/do/default/co/mime/mime-type", user)._2
    assertTrue(types.contains("<mime-type value=\"application/x-glint\"/>"))
    write("Public/template/Reports/blank.rml", "<rml/>")
    // A template's description is the text of its same-named .txt file, trimmed.
    write("Public/template/Reports/blank.txt", " An empty report ")
    assertEquals((200, "[{\"name\":\"Reports\",\"choices\":[{\"name\":\"blank\"," +
      "\"description\":\"An empty report\",\"file\":\"/Public/template/Reports/blank.rml\"}]}]"),
      call("GET", "/do/default/co/mime/create-actions", user))
    // a copy of a template takes its extension
    assertEquals((200, "No browser action for this file type"),
      call("POST", "/do/default/co/mime/create-open", user,
        form = "template=/Public/template/Reports/blank.rml&target=/Public/mine"))
    // The target /Public/mine gets the template's .rml extension.
    assertEquals("<rml/>", new String(Files.readAllBytes(file("Public/mine.rml").toPath), UTF_8))
    // reset needs an admin token; a user gets 405.
    assertEquals(405, call("POST", "/do/default/co/mime/reset", user)._1)
    assertEquals(200, call("POST", "/do/default/co/mime/reset", login("admin", "admin"))._1)
  }

  @Test def runningJobs(): Unit = {
    val user = login("user", "user")
    var cancelled = false
    // The job is owned by user in the default domain; its cancel callback sets cancelled so the
    // later cancel can be observed.
    val owner = Credentials(Token(Domain("default"), "t"), "user", false, Nil)
    JobProgressMonitor.getActor ! JobStarted("j1", owner, "/Public/a.rml", () => cancelled = true)
    JobProgressMonitor.getActor ! JobLogged("j1", JobMessage(5, "info", "step one"))
    val list = call("GET", "/do/default/co/running-jobs/", user)._2
    assertTrue(list,
      list.matches("""\[\{"id":"j1","user":"user","started":\d+,"reference":"/Public/a.rml"\}\]"""))
    // Without a token the list is empty, because the job shows only to its owner.
    assertEquals((200, "[]"), call("GET", "/do/default/co/running-jobs/"))
    assertEquals((200, """{"entries":[{"timestamp":5,"level":"info","text":"step one"}]}"""),
      call("GET", "/do/default/co/running-jobs/id/j1", user))
    assertTrue(call("GET", "/do/default/co/running-jobs/view/j1", user)._2.contains("<td>step one</td>"))
    assertEquals(404, call("GET", "/do/default/co/running-jobs/id/j2", user)._1)
    // An unknown id answers 404 on id/ but 400 with text on cancel.
    assertEquals((400, "No running job j2"), call("POST", "/do/default/co/running-jobs/cancel/j2", user))
    // An admin can cancel another user's job, and doing so runs the job's callback.
    assertEquals(200, call("POST", "/do/default/co/running-jobs/cancel/j1", login("admin", "admin"))._1)
    assertTrue(cancelled)
  }

  @Test def jobResults(): Unit = {
    val user = login("user", "user")
    val admin = login("admin", "admin")
    val log = """[{"type":"reference","timestamp":1000,"text":"/Public/a.rml"},""" +
      """{"type":"message","level":"info","timestamp":1200,"text":"done"}]"""
    write("User/user/logs/r1.log", log)
    write("User/user/logs/internal.log",
      """[{"type":"message","level":"info","timestamp":1,"text":"no reference"}]""")
    write("User/user/logs/bad.log", "not json")
    // The eTag is the hex SHA-1 of the log's UTF-8 bytes, two lowercase digits per byte.
    val sha1 = MessageDigest.getInstance("SHA-1").digest(log.getBytes(UTF_8)).map("%02x".format(_)).mkString
    // Only r1.log appears: internal.log has no reference entry and bad.log isn't JSON.
    val results = s"""[{"filename":"r1.log","username":"user","started":1000,"eTag":{"value":"$sha1"},""" +
      """"status":"Completed","reference":"/Public/a.rml"}]"""
    assertEquals((200, results), call("GET", "/do/default/co/job-results/", user))
    assertEquals((200, "[]"), call("GET", "/do/default/co/job-results/", admin))
    // Another user's results under for/ are open to admins only; a user gets 404.
    assertEquals(404, call("GET", "/do/default/co/job-results/for/user", user)._1)
    assertEquals((200, results), call("GET", "/do/default/co/job-results/for/user", admin))
    assertEquals((200, results), call("GET", "/do/default/co/job-results/all", admin))
    // a deleted log leaves the results
    file("User/user/logs/r1.log").delete()
    assertEquals((200, "[]"), call("GET", "/do/default/co/job-results/", user))
  }
}

object UiServicesTest {
  def setNode(path: String, text: String): Unit =
    // Sent with a tell, so the call returns before the node is stored.
    VivaceSettings.getVivaceClient(Domain("default")) ! SetData(Path(path), ByteString(text), None)

  @BeforeClass def start(): Unit = {
    ServerTest.start()
    // setFollowRedirects is a JVM-wide static setting, so it affects every connection opened
    // afterwards, in any test.
    HttpURLConnection.setFollowRedirects(false)
  }

  /**
   * Creates the parent folders but not the file, so the returned File can be written or opened
   * directly.
   */
  def file(path: String): File = {
    val f = new File(DaCapoRepository.root(Domain("default")), path)
    f.getParentFile.mkdirs()
    f
  }

  /**
   * Creates or replaces the file with the text's UTF-8 bytes.
   */
  def write(path: String, text: String): Unit = Files.write(file(path).toPath, text.getBytes(UTF_8))
}
