/*
 * Exercises the placeholders of the form ${name#type#default}. Parameter writes them and
 * ParamMatcher finds them again. SortParameters orders parameters so that each follows those it
 * depends on, and toV2 converts a parameter one way and back again. ArgumentMap and ArgumentMapJ
 * substitute into strings. The names helper turns a list of parameters into their names, so a
 * whole ordering can be compared in one assertion.
 */
package com.alvator.data2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ParameterTest {

	private static List<String> names(List<Parameter> ps) {
		List<String> ret = new ArrayList<String>();
		for (Parameter p : ps) ret.add(p.getName());
		return ret;
	}

	@Test
	public void placeholdersParseAndParametersSortAfterTheirDependencies() {
		// ${name#type#default}: each written form parses back to its parts.
		Parameter region = new Parameter("region", "choice(N,S)", "N");
		Parameter year = new Parameter("year", "", "2024");
		assertEquals("${region#choice(N,S)#N}", region.getDollarSubstitution());
		// An empty type still keeps its separator, which leaves two # signs in a row.
		assertEquals("${year##2024}", year.getDollarSubstitution());
		ParamMatcher m = new ParamMatcher("from " + region.getDollarSubstitution() + " in " + year.getDollarSubstitution()
				+ " at ${city}");
		assertTrue(m.find());
		assertEquals("region", m.getName());
		assertEquals("choice(N,S)", m.getType());
		assertEquals("N", m.getDefault());
		// getStart is the offset of the placeholder's ${ in the text; "from " is five characters,
		// so it starts at 5.
		assertEquals(5, m.getStart());
		assertTrue(m.find());
		assertEquals("year", m.getName());
		assertEquals("2024", m.getDefault());
		assertTrue(m.find());
		assertEquals("city", m.getName());
		// ${city} has no # parts, so its default is null rather than empty.
		assertNull(m.getDefault());
		assertFalse(m.find());

		// Each comes after what it depends on.
		Parameter city = new Parameter("city", "", "", new String[] { "region", "country" });
		Parameter country = new Parameter("country", "", "", new String[] { "region" });
		List<Parameter> sorted = SortParameters.sort(Arrays.asList(city, year, country, region));
		// year and region depend on nothing and come first. country follows region, and city
		// follows both country and region.
		assertEquals(Arrays.asList("year", "region", "country", "city"), names(sorted));

		// The server's twin carries the same fields both ways.
		Parameter back = new Parameter(city.toV2());
		assertEquals("city", back.getName());
		// The dependency array survives the V2 round trip, and a parameter made without one comes
		// back with an empty array, not null.
		assertEquals(2, back.getDependencies().length);
		assertArrayEquals(new String[0], new Parameter(year.toV2()).getDependencies());
	}

	@Test
	public void unsortableParametersNameTheCycleOrTheMissingOnes() {
		Parameter a = new Parameter("a", "", "", new String[] { "b" });
		Parameter b = new Parameter("b", "", "", new String[] { "a" });
		Parameter c = new Parameter("c", "", "", new String[] { "x", "y" });
		try {
			SortParameters.sort(Arrays.asList(a, b));
			fail();
		} catch (RuntimeException ex) {
			// a and b each wait on the other, and the message lists both.
			assertEquals("Cyclic Error: a, b", ex.getMessage());
		}
		try {
			SortParameters.sort(Arrays.asList(a, b, c));
			fail();
		} catch (RuntimeException ex) {
			// With a cycle and the unknown names x and y both present, the dependency error is the
			// one reported, and it names only the missing ones.
			assertEquals("Dependency Error: x, y", ex.getMessage());
		}
	}

	@Test
	public void substitutionTakesArgumentsThenDefaultsAndRunsScripts() {
		ArgumentMap.CallbackMap args = new ArgumentMap.CallbackMap();
		args.put("region", "S");
		// year<region> makes year depend on region. ${=...} is a script whose result replaces it,
		// and ${none} has no default, so it becomes empty.
		String s = "r=${region#choice(N,S)#N} y=${year<region>##2024} n=${=1+2} z=${none}";
		// Arguments win over defaults: region is S from the map, year falls back to 2024 and the
		// script 1+2 gives 3.
		assertEquals("r=S y=2024 n=3 z=", ArgumentMap.substitute(s, args));
		// getDefaultString uses defaults only, and here the script yields nothing, leaving n=
		// empty.
		assertEquals("r=N y=2024 n= z=", ArgumentMapJ.getDefaultString(s));
		// A script's own '<' and '>' are code, not a dependency list.
		assertEquals("b=true", ArgumentMap.substitute("b=${=1<2 && 3>2}", args));

		// The map knows each parameter by its name without the dependency list.
		ArgumentMap map = new ArgumentMap();
		assertTrue(map.extractParameters(s));
		// The parameters come back as none, region, year, not in their order of appearance. The
		// script is not among them, and year is known without its <region> suffix.
		assertEquals(Arrays.asList("none", "region", "year"), names(map.getParameters()));
		assertArrayEquals(new String[] { "region" }, map.getParameters().get(2).getDependencies());
		// An argument set on the map replaces year's default, and setting it to null brings the
		// default back.
		map.setArgument("year", "1999");
		assertEquals("r=N y=1999 n= z=", map.getString(s));
		map.setArgument("year", null);
		assertEquals("r=N y=2024 n= z=", map.getString(s));
		try {
			// Only names found by extractParameters take arguments, and month was never in the
			// text.
			map.setArgument("month", "1");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
