/*
 * Checks the ${name<deps>#type#default} syntax, the ordering of ParameterSet, and parsing of
 * lookup(...) types into LookupInfo.
 */
package com.alvator.arch.param

import org.junit.Assert._
import org.junit.Test

class ParameterSetTest {
  @Test def syntaxAndOrder(): Unit = {
    // ${=1+2} yields no parameter, and b appears twice with different defaults.
    val ps = Template("${c<a,b>#choice(x,y)#x} ${b<a>} ${=1+2} ${a##1} ${b##2}").extractParameters()
    assertEquals(Seq(Parameter("c", "choice(x,y)", "x", Set("a", "b")), Parameter("b", "", "", Set("a")),
      Parameter("a", "", "1", Set.empty[String]), Parameter("b", "", "2", Set.empty[String])), ps)
    // once by name, the first wins, each after what it depends on
    assertEquals(Seq("a", "b", "c"), ParameterSet(ps).parameters.map(_.name))
  }

  @Test def lookup(): Unit = {
    assertEquals(LookupInfo("/Public/c.ds", "city", Map("region" -> "N")),
      ParameterHelper.getLookup("lookup(/Public/c.ds, city, region=N)"))
  }
}
