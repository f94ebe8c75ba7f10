package com.alvator.universe.rest

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/**
 * UniverseService over HTTP, on the server ServerTest starts; the universe engine's stand-in knows
 * no universes.
 */
class UniverseServiceTest {
  @Test def universe(): Unit = {
    val user = login("user", "user")
    val u = "/do/default/un/universe/universe"
    assertEquals((200, "[]"), call("GET", u, user))
    // table-map and table-categories come before the route of a universe's requests
    assertEquals((200, "{}"), call("GET", s"$u/table-map/sales", user))
    assertEquals((200, "{}"), call("GET", s"$u/table-categories/sales", user))
    assertEquals((404, "No table t in universe sales"), call("GET", s"$u/sales/t", user))
    assertEquals((200, "[]"), call("POST", s"$u/sales", user,
      body = """{"jsonClass":"ActionQueryRequest","table":"t",""" +
        """"query":{"table":"t","parameters":[{"name":"a","value":"1"}],"actions":[{"jsonClass":"Keys"}]}}"""))
  }
}

object UniverseServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
