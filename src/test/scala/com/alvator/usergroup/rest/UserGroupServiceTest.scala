/*
 * Manages users, groups and functions through the user-group service over HTTP as admin, and
 * checks what a plain user may and may not do. One test follows carol in order through creation,
 * reading, password change, disabling, editing, function membership and deletion. Later steps
 * depend on earlier ones; for example, the token from carol's first login is still used after her
 * password changes and she is disabled and re-enabled.
 */
package com.alvator.usergroup.rest

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/** Users, groups and functions over HTTP, on the server ServerTest starts. */
class UserGroupServiceTest {
  val ug = "/do/default/ug/usergroup"

  @Test def usersAndGroups(): Unit = {
    val admin = login("admin", "admin")
    val carol = """{"name":"carol","fullName":"Carol","email":"c@a","groups":["sales"],"enabled":true}"""
    assertEquals(403, call("POST", ug + "/user", login("user", "user"),
      body = carol.dropRight(1) + ""","password":"pw"}""")._1)
    // The password is added by dropping carol's closing brace; GET later returns the record
    // without it, and a second create answers 409.
    assertEquals(201, call("POST", ug + "/user", admin, body = carol.dropRight(1) + ""","password":"pw"}""")._1)
    assertEquals(409, call("POST", ug + "/user", admin, body = carol.dropRight(1) + ""","password":"pw"}""")._1)
    assertEquals((200, carol), call("GET", ug + "/user/carol", admin))
    // a user reads the own record only
    val user = login("user", "user")
    assertEquals(200, call("GET", ug + "/user/user", user)._1)
    assertEquals(403, call("GET", ug + "/user/admin", user)._1)
    // Names in both lists come back sorted.
    assertEquals((200, """{"users":["admin","carol","user"],"groups":["admin","sales","users"]}"""),
      call("GET", ug + "/users-and-groups", admin))

    // a user changes the own password with the old one
    val token = login("carol", "pw")
    assertEquals(403, call("PUT", ug + "/user-password", token,
      body = """{"name":"carol","oldpass":"no","newpass":"pw2"}""")._1)
    assertEquals(200, call("PUT", ug + "/user-password", token,
      body = """{"name":"carol","oldpass":"pw","newpass":"pw2"}""")._1)
    assertTrue(login("carol", "pw2").startsWith("default:"))

    // a disabled user can't sign in
    assertEquals(200, call("POST", ug + "/bulk/disable", admin, body = """["carol"]""")._1)
    // the change is told, not awaited
    assertTrue((1 to 50).exists { _ =>
      Thread.sleep(20)
      call("POST", "/identity/login", form = "domain=default&username=carol&password=pw2")._1 == 403
    })
    assertEquals(200, call("PUT", ug + "/user/carol", admin,
      body = """{"name":"carol","enabled":true,"groups":[]}""")._1)
    // Only groups changes: the fields missing from the PUT body, fullName and email, keep their
    // values.
    assertEquals((200, carol.replace("\"sales\"", "")), call("GET", ug + "/user/carol", admin))

    assertEquals(200, call("PUT", ug + "/function/export", admin,
      body = """{"name":"export","users":["admin"]}""")._1)
    // export lists only admin, so carol gets 404 until the POST adds her.
    assertEquals(404, call("GET", ug + "/function/export", token)._1)
    assertEquals(200, call("POST", ug + "/function/export", admin, body = """["carol"]""")._1)
    assertEquals(200, call("GET", ug + "/function/export", token)._1)

    assertEquals(200, call("DELETE", ug + "/user/carol", admin)._1)
    assertEquals(404, call("GET", ug + "/user/carol", admin)._1)
  }
}

object UserGroupServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
