package com.alvator.universe.rest

import org.json4s._
import org.json4s.native.Serialization
import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.arch.MimeType
import com.alvator.arch.xml.{JDOMContent, JsonXml, ScalaContent}
import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}

/** UniverseService over HTTP, on the server ServerTest starts; the universe engine's stand-in knows no universes. */
class UniverseServiceTest {
  @Test def universe(): Unit = {
    val user = login("user", "user")
    val u = "/do/default/un/universe/universe"
    assertEquals((200, "[]"), call("GET", u, user))
    assertEquals((200, "[]"), call("GET", s"$u/sales", user))
    assertEquals((200, "{}"), call("GET", s"$u/table-map/sales", user))
    assertEquals((200, "{}"), call("GET", s"$u/table-categories/sales", user))
    assertEquals((404, "No table t in universe sales"), call("GET", s"$u/sales/t", user))
    assertEquals((200, "[]"), call("POST", s"$u/sales", user, body = """{"jsonClass":"FetchTuplesRequest","table":"t","fields":["a"]}"""))
    assertEquals((200, "[]"), call("POST", s"$u/sales", user, body = """{"jsonClass":"ActionQueryRequest","table":"t",""" +
      """"query":{"table":"t","parameters":[{"name":"a","value":"1"}],"actions":[{"jsonClass":"Keys"}]}}"""))
    assertEquals((200, "[]"), call("POST", s"$u/sales/t", user, body = "{}"))
  }

  @Test def serializers(): Unit = {
    implicit val formats = DefaultFormats ++ JSONSerializers.ActionSerializers + ShortTypeHints(RowsAction.Classes)
    val q = ActionQuery("t", Map("a" -> "1", "b" -> "2"), List(Keys()))
    assertEquals("""{"table":"t","parameters":[{"name":"a","value":"1"},{"name":"b","value":"2"}],"actions":[{"jsonClass":"Keys"}]}""",
      Serialization.write(q))
    assertEquals(q, Serialization.read[ActionQuery](Serialization.write(q)))
    val noPrefix = StorePages(1, 2, "f", new MimeType("text/csv"))
    assertEquals("""{"jsonClass":"StorePages","start":1,"count":2,"folder":"f","mimeType":"text/csv"}""", Serialization.write(noPrefix))
    Seq(noPrefix, StorePages(1, 2, "p", "f", new MimeType("text/csv"))).foreach(s =>
      assertEquals(s, Serialization.read[StorePages](Serialization.write(s))))
    val t = Transform(com.alvator.data.Transform(<t a="1"><c>x</c><c>y</c></t>))
    assertEquals("""{"t":{"@a":"1","c":[{"#text":"x"},{"#text":"y"}]}}""", Serialization.write(t))
    assertEquals(t.t.xml.toString, Serialization.read[Transform](Serialization.write(t)).t.xml.toString)
  }
}

object UniverseServiceTest {
  @BeforeClass def start(): Unit = ServerTest.start()
}
