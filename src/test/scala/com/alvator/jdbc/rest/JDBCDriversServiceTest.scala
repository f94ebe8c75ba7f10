package com.alvator.jdbc.rest

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/** The JDBC driver list over HTTP, on the server ServerTest starts. */
class JDBCDriversServiceTest {
  @Test def drivers(): Unit = {
    val admin = login("admin", "admin")
    val url = "/do/default/jd/drivers/"
    val (code, added) = call("POST", url, admin,
      body = """{"id":"","name":"H2","driverClass":"org.h2.Driver","urlTemplate":"jdbc:h2:{file}"}""")
    assertEquals(200, code)
    val id = added.replaceAll(""".*"id":"([^"]+)".*""", "$1")
    assertEquals((200, s"[$added]"), call("GET", url, admin))
    val edited = s"""{"id":"$id","name":"H2 2","driverClass":"org.h2.Driver","urlTemplate":"jdbc:h2:{file}"}"""
    assertEquals(200, call("PUT", url + id, admin, body = edited)._1)
    assertEquals((200, s"[$edited]"), call("GET", url, admin))
    // the id of the path and of the body must agree, and the body must be a driver
    assertEquals(400, call("PUT", url + "other", admin, body = edited)._1)
    assertEquals(400, call("POST", url, admin, body = """{"name":"x"}""")._1)
    assertEquals(200, call("DELETE", url + id, admin)._1)
    assertEquals((200, "[]"), call("GET", url, admin))
  }
}

object JDBCDriversServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
