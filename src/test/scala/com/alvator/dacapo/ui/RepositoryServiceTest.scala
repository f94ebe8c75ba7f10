/*
 * Checks the repository routes: parameters of job and data source files, allowed actions on files
 * and folders, an embedded job built from a data source, and file copying. Fixtures are written
 * straight to disk, so each route reads what the test has just written.
 */
package com.alvator.dacapo.ui

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}
import com.alvator.ui.UiServicesTest.{file, write}

/** RepositoryService over HTTP, on the server ServerTest starts. */
class RepositoryServiceTest {
  @Test def repository(): Unit = {
    val user = login("user", "user")
    // The escaped &lt; and &gt; become the dependency brackets once parsed. The param with
    // enabled="No" contributes nothing.
    write("Public/rs/a.job",
      """<job><parameters><param key="to" enabled="Yes">""" +
      """${city&lt;country&gt;#lookup(/Public/c.ds,city)} ${country##UK}</param>""" +
      """<param key="x" enabled="No">${off}</param></parameters></job>""")
    // dependencies first; a lookup type becomes a choice of the data engine's values (no /Public/c.ds: none)
    assertEquals((200, """[{"name":"country","paramType":"","defaultValue":"UK","dependencies":[]},""" +
      """{"name":"city","paramType":"choice()","defaultValue":"","dependencies":["country"]}]"""),
      call("GET", "/do/default/dc/repository/parameters/Public/rs/a.job", user))
    write("Public/rs/b.ds",
      """<ds><datastore name="DataStore">select * where y=${year#int#2024}</datastore></ds>""")
    // A data source's parameters come from its datastore text, with the type int kept as written.
    assertEquals((200, """[{"name":"year","paramType":"int","defaultValue":"2024","dependencies":[]}]"""),
      call("GET", "/do/default/dc/repository/parameters/Public/rs/b.ds", user))
    assertEquals(404, call("GET", "/do/default/dc/repository/parameters/Public/rs/none.job", user)._1)

    val actions = call("GET", "/do/default/dc/repository/allowed-actions/Public/rs/a.job", user)._2
    assertTrue(actions, actions.contains(""""name":"Schedule...""""))
    assertTrue(actions, actions.contains("""/do/default/dc/content/Public/rs/a.job?elx.attachment"""))
    // /Public/lib is a special folder: it can't be deleted or renamed, unlike a plain folder
    write("Public/lib/l.txt", "l")
    // A plain folder offers Delete Folder. l.txt is written first so that /Public/lib exists.
    assertTrue(call("GET", "/do/default/dc/repository/allowed-actions/Public/rs", user)._2.contains("Delete Folder"))
    val lib = call("GET", "/do/default/dc/repository/allowed-actions/Public/lib", user)._2
    assertFalse(lib, lib.contains("Delete Folder") || lib.contains("Rename..."))

    // The posted jobParameters replace the default 2024 in the generated job XML.
    val job = call("POST", "/do/default/dc/repository/embedded-job/Public/rs/b.ds", user,
      body = """{"jobInfo": {"jobParameters": {"year": "2020"}}}""")
    assertEquals(200, job._1)
    assertTrue(job._2,
      job._2.contains("""<chore:param xml:space="preserve" key="year" enabled="Yes">2020</chore:param>"""))
    // The same route answers 404 for a job file.
    assertEquals(404,
      call("POST", "/do/default/dc/repository/embedded-job/Public/rs/a.job", user, body = "{}")._1)

    assertEquals(200,
      call("POST", "/do/default/dc/repository/copy-file/Public/rs/b.ds?to=/Public/rs/c.ds", user)._1)
    val copy = new String(java.nio.file.Files.readAllBytes(file("Public/rs/c.ds").toPath))
    // The copy keeps the parameter placeholder as written, not a filled-in value.
    assertTrue(copy.contains("${year#int#2024}"))
  }
}

object RepositoryServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
