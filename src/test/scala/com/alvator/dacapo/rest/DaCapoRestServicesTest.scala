package com.alvator.dacapo.rest

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/** The DaCapo rest services over HTTP, on the server ServerTest starts. */
class DaCapoRestServicesTest {
  @Test def recentFiles(): Unit = {
    val user = login("user", "user")
    val recent = "/do/default/dc/recent-files/"
    Seq("/Public/a.rml", "/Public/b.rml", "/Public/a.rml").foreach(f => assertEquals(200, call("POST", recent, user, form = "file=" + f)._1))
    assertEquals((200, """["/Public/a.rml","/Public/b.rml"]"""), call("GET", recent, user))
    assertEquals((200, "[]"), call("GET", recent, login("admin", "admin")))
    assertEquals(400, call("POST", recent, user)._1)
    assertEquals(405, call("POST", recent, form = "file=/Public/a.rml")._1)
    assertEquals(200, call("DELETE", recent, user)._1)
    assertEquals((200, "[]"), call("GET", recent, user))
  }
}

object DaCapoRestServicesTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
