/*
 * Checks the data-source service over HTTP on the shared server, using a .ds file written before
 * any test runs. Both of the file's datastores read an in-memory H2 SALES table of three rows.
 * Each test logs in for a token and goes through ServerTest.call, checking the status code and
 * body for plain generation, the other get and post modes, a posted job, a lookup in a .job file
 * and the failure paths. Files go straight into the default domain's repository through
 * UiServicesTest.write, so start must run before the tests.
 */
package com.alvator.ds.rest

import org.junit.Assert._
import org.junit.{BeforeClass, Test}

import com.alvator.server.ServerTest
import com.alvator.server.ServerTest.{call, login}
import com.alvator.ui.UiServicesTest.write

/** DataSourceService over HTTP, on the server ServerTest starts, with a .ds over an in-memory H2 table. */
class DataSourceServiceTest {
  import DataSourceServiceTest._

  /**
   * Counts the literal "<record>" tags in a body, so it relies on each record opening with exactly
   * that tag; for example, the unfiltered sales.ds gives 3.
   */
  private def records(body: String) = "<record>".r.findAllIn(body).size

  @Test def job1Generate(): Unit = {
    val user = login("user", "user")
    val (code, all) = call("GET", Ds, user)
    // With no region given, the lookup's default % matches all three rows.
    assertEquals((200, 3), (code, records(all)))
    // region=North keeps Tea 12 and Cake 5, and ORDER BY AMOUNT puts Cake first; each CSV line
    // ends in CRLF.
    assertEquals((200, "REGION,PRODUCT,AMOUNT\r\nNorth,Cake,5\r\nNorth,Tea,12\r\n"),
      call("GET", Ds + "?region=North&mime-type=text/csv", user))
  }

  @Test def job2Modes(): Unit = {
    val user = login("user", "user")
    val time = call("GET", Ds + "?mode=time&region=South", user)
    // elapsed changes from run to run, so only its digits are matched; South matches the single
    // Coffee row.
    assertTrue(time._2, time._2.matches("""<result status="Completed" records="1" elapsed="\d+"/>"""))
    val form = call("GET", Ds + "?mode=parameters", user)._2
    // The regions read from the Regions datastore show up as the form's choice items.
    assertTrue(form, form.contains("""<item id="North" label="North"></item><item id="South" label="South"></item>"""))
    assertEquals((200, """["DataStore","Regions"]"""), call("GET", Ds + "?mode=datastores", user))
    val page = call("GET", Ds + "?mode=web-display", user)._2
    // The page's form posts back to the same .ds path, carries the caller's token as a hidden
    // field and preselects the lookup default %.
    assertTrue(page, page.contains("""action="/do/default/ds/datasource/Public/dst/sales.ds"""") &&
      page.contains(s"""<input type="hidden" name="token" value="$user"/>""") &&
      page.contains("""<option value="%" selected="selected">%</option>"""))
    assertTrue(call("GET", Ds + "?mode=file", user)._2.contains("datasourcePath: '/Public/dst/sales.ds'"))
  }

  @Test def job3PostedJob(): Unit = {
    val user = login("user", "user")
    // The job built by job() sets region to South, so only the Coffee row comes back.
    assertEquals((200, "REGION,PRODUCT,AMOUNT\r\nSouth,Coffee,7\r\n"),
      call("POST", Ds, user, body = job("/Public/dst/sales.ds"), bodyType = "text/xml"))
    // Running the posted job also records a result whose reference is the .ds path.
    val results = call("GET", "/do/default/co/job-results/", user)._2
    assertTrue(results, results.contains(""""status":"Completed","reference":"/Public/dst/sales.ds""""))
  }

  @Test def job4Lookup(): Unit = {
    // The .job parameter looks up sales.ds's region parameter, and the repository reports it as a
    // choice of the two regions.
    write("Public/dst/sales.job",
      """<job><parameters><param key="r" enabled="Yes">${region#lookup(/Public/dst/sales.ds,region)}</param></parameters></job>""")
    assertEquals((200, """[{"name":"region","paramType":"choice(North,South)","defaultValue":"","dependencies":[]}]"""),
      call("GET", "/do/default/dc/repository/parameters/Public/dst/sales.job", login("user", "user")))
  }

  @Test def job5Mistakes(): Unit = {
    val user = login("user", "user")
    // the existence check comes first: a missing .ds is not found whatever the mode
    assertEquals(404, call("GET", "/do/default/ds/datasource/Public/dst/none.ds?mode=other", user)._1)
    // An existing .ds with an unknown mode answers 405 with a text message.
    assertEquals((405, "Unknown get mode"), call("GET", Ds + "?mode=other", user))
    assertEquals((405, "Unknown post mode"), call("POST", Ds, user, form = "mode=time2"))
    // Choosing a datastore is accepted only by POST: GET answers 405, while POST with
    // datastore=Regions returns that datastore's three rows.
    assertEquals(405, call("GET", Ds + "?datastore=Regions", user)._1)
    assertEquals(3, records(call("POST", Ds, user, form = "datastore=Regions")._2))

    // bad.ds queries a table that doesn't exist, on its own in-memory database.
    write("Public/dst/bad.ds", """<ds><datastore name="DataStore" url="jdbc:h2:mem:bad">SELECT * FROM NONE</datastore></ds>""")
    val bad = call("GET", "/do/default/ds/datasource/Public/dst/bad.ds", user)
    // A failed generation answers 400 and carries H2's error text.
    assertTrue(bad._2, bad._1 == 400 && bad._2.contains("Table \"NONE\" not found"))
    assertTrue(call("GET", "/do/default/ds/datasource/Public/dst/bad.ds?mode=time", user)._2.contains("status=\"Failed\""))
    // A posted job over the failing .ds produces no result, so the answer is 424 with the job's
    // status.
    assertEquals((424, "No result available, status Failed"),
      call("POST", Ds, user, body = job("/Public/dst/bad.ds"), bodyType = "text/xml"))
  }
}

object DataSourceServiceTest {
  val Ds = "/do/default/ds/datasource/Public/dst/sales.ds"

  /**
   * The INIT clause runs on each connection and creates and fills SALES only when the table is
   * missing, so every connection sees the same three rows.
   */
  private val Url = "jdbc:h2:mem:sales;INIT=CREATE TABLE IF NOT EXISTS SALES(REGION VARCHAR, PRODUCT VARCHAR, AMOUNT INT) " +
    "AS SELECT * FROM (VALUES ('North', 'Tea', 12), ('South', 'Coffee', 7), ('North', 'Cake', 5))"

  /**
   * The ds path fills the job attribute, the generate-data name and the datasource name; the
   * region parameter is fixed to South and the output is CSV.
   */
  def job(ds: String): String =
    s"""<chore job="$ds"><chore:job xmlns:chore="http://schema.example/report/chore">
       |<chore:generate-data datastore="DataStore" name="$ds" mime-type="text/csv"><chore:datasource name="$ds">
       |<chore:parameters><chore:param key="region" enabled="Yes">South</chore:param></chore:parameters>
       |</chore:datasource></chore:generate-data></chore:job></chore>""".stripMargin

  /**
   * In the interpolated string, $${ yields a literal ${, so the .ds holds the placeholder
   * ${region#lookup(Regions,REGION)#%} with % as its default.
   */
  @BeforeClass def start(): Unit = {
    ServerTest.start()
    write("Public/dst/sales.ds", s"""<ds>
      |<datastore name="DataStore" url="$Url">
      |SELECT * FROM SALES WHERE REGION LIKE $${region#lookup(Regions,REGION)#%} ORDER BY AMOUNT</datastore>
      |<datastore name="Regions" url="$Url">SELECT REGION FROM SALES</datastore></ds>""".stripMargin)
  }
}
