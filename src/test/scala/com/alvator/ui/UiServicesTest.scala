package com.alvator.ui

import java.io.{File, FileOutputStream}
import java.net.{HttpURLConnection, URL}
import javax.imageio.ImageIO
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.arch.Domain
import com.alvator.glint.GlintSamples
import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}
import com.alvator.v2.repository.remote.DaCapoRepository

/** The ui services over HTTP, on the server ServerTest starts. */
class UiServicesTest {
  import UiServicesTest._

  @Test def logViewer(): Unit = {
    val user = login("user", "user")
    write("User/user/logs/a.log", """[{"type":"reference","timestamp":1000,"text":"/Public/a.rml"},
      {"type":"message","level":"info","timestamp":1500,"text":"rendering"},
      {"type":"result","timestamp":2000,"text":"out","location":"/Public/out.pdf"},
      {"type":"exception","timestamp":2250,"text":"boom at line 3"}]""")
    val (code, html) = call("GET", "/do/default/co/log-viewer/view/User/user/logs/a.log", user)
    assertEquals(200, code)
    Seq("<title>/User/user/logs/a.log</title>", "Elapsed time: 1.250 s", "Status: Failed", "rendering",
      "/co/log-viewer/action/3/User/user/logs/a.log").foreach(s => assertTrue(s, html.contains(s)))
    assertEquals((200, "boom at line 3"), call("GET", "/do/default/co/log-viewer/action/3/User/user/logs/a.log", user))
    assertEquals(302, call("GET", "/do/default/co/log-viewer/action/2/User/user/logs/a.log", user)._1)
    // a file that is no job log shows as its text; a missing one is not found
    write("User/user/logs/b.log", """[{"type":"other","timestamp":1}]""")
    assertEquals((200, """[{"type":"other","timestamp":1}]"""), call("GET", "/do/default/co/log-viewer/view/User/user/logs/b.log", user))
    assertEquals(404, call("GET", "/do/default/co/log-viewer/view/User/user/logs/c.log", user)._1)
  }

  @Test def glint(): Unit = {
    val user = login("user", "user")
    GlintSamples.writeEye(new FileOutputStream(file("Public/sample.glint")), 3, true)
    assertEquals((200, s"""<glint pageCount="3" width="${GlintSamples.W}" height="${GlintSamples.H}"/>"""),
      call("GET", "/do/default/co/glint/Public/sample.glint?mode=info", user))
    // a page is a PNG image at a twentieth of the page's size
    val c = new URL(s"http://127.0.0.1:${ServerTest.server.port}/do/default/co/glint/Public/sample.glint?page=2&token=$user")
      .openConnection.asInstanceOf[HttpURLConnection]
    assertEquals("image/png", c.getContentType)
    val img = ImageIO.read(c.getInputStream)
    assertEquals((GlintSamples.W / 20, GlintSamples.H / 20), (img.getWidth, img.getHeight))
    assertEquals(400, call("GET", "/do/default/co/glint/Public/sample.glint?mode=other", user)._1)
  }
}

object UiServicesTest {
  @BeforeClass def start(): Unit = {
    ServerTest.start()
    HttpURLConnection.setFollowRedirects(false)
  }

  def file(path: String): File = {
    val f = new File(DaCapoRepository.root(Domain("default")), path)
    f.getParentFile.mkdirs()
    f
  }

  def write(path: String, text: String): Unit = Files.write(file(path).toPath, text.getBytes(UTF_8))
}
