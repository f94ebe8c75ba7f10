/*
 * Checks the JSON of the chooser and file-tree routes over folders written to disk beforehand:
 * ancestors, self and children, folders before files, and filtering by extension. The expected
 * strings are compared whole, so spacing and field order are part of what is tested.
 */
package com.alvator.dacapo.ui

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}
import com.alvator.ui.UiServicesTest.write

/** The DaCapo ui services over HTTP, on the server ServerTest starts. */
class DaCapoUiServicesTest {
  @Test def chooser(): Unit = {
    val user = login("user", "user")
    Seq("rep/a.rml", "rep/b.txt", "rep/c.rml.edit", "rep/sub/d.rml").foreach(f => write("Public/" + f, "x"))
    val rep = """{"name":"rep","path":"/Public/rep","hidden":false,"type":"folder"}"""
    // start is the shared prefix, sub then a.rml, left without its closing brackets so each case
    // can append the rest.
    val start = """{ "ancestors": [{"name":"Public","path":"/Public","hidden":false,"type":"folder"}], """ +
      """"self": """ + rep + """, "children": [{"name":"sub","path":"/Public/rep/sub","hidden":false,""" +
      """"type":"folder"},{"mime-type":"application/x-rml","name":"a.rml","path":"/Public/rep/a.rml",""" +
      """"hidden":false,"ext":"rml"}"""
    // With exts=rml only a.rml is listed; b.txt and c.rml.edit are left out.
    assertEquals((200, start + "]}"), call("GET", "/do/default/dc/chooser/Public/rep?exts=rml", user))
    // without exts every file but the editors' own shows
    assertEquals((200, start + """,{"mime-type":"text/plain","name":"b.txt","path":"/Public/rep/b.txt",""" +
      """"hidden":false,"ext":"txt"}]}"""), call("GET", "/do/default/dc/chooser/Public/rep", user))
    val root = call("GET", "/do/default/dc/chooser/", user)._2
    // At the root there are no ancestors, and self has an empty name and the path "/".
    assertTrue(root.startsWith("""{ "ancestors": [], "self": {"name":"","path":"/","type":"folder"}"""))
  }

  @Test def fileTree(): Unit = {
    val user = login("user", "user")
    Seq("tree/a.rml", "tree/b.txt", "tree/sub/d.rml").foreach(f => write("Public/" + f, "x"))
    // file-tree spaces its JSON differently from chooser, includes the root among the ancestors
    // and gives files no type field.
    assertEquals((200, """{ "ancestors": [{ "name": "", "path": "/", "type": "folder"},""" +
      """{ "name": "Public", "path": "/Public", "type": "folder"}], """ +
      """"self": { "name": "tree", "path": "/Public/tree", "type": "folder"},""" +
      """ "children": [{ "name": "sub", "path": "/Public/tree/sub", "type": "folder"},""" +
      """{ "name": "a.rml", "path": "/Public/tree/a.rml"}]}"""),
      call("GET", "/do/default/dc/file-tree/Public/tree?exts=rml", user))
    assertEquals((200, """{ "ancestors": [], "self": { "name": "", "path": "/", "type": "folder"}, """ +
      """"children": [{ "name": "Public", "path": "/Public", "type": "folder"},""" +
      """{ "name": "User", "path": "/User", "type": "folder"}]}"""),
      call("GET", "/do/default/dc/file-tree/?exts=rml", user))
    // Without exts, file-tree answers 404.
    assertEquals(404, call("GET", "/do/default/dc/file-tree/Public/tree", user)._1)
  }
}

object DaCapoUiServicesTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
