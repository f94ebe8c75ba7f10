/*
 * Checks that the first help category is the JavaScript tree, that it holds the expected standard
 * and extension categories, and that ECMA Array includes a push( member.
 */
package com.alvator.arch.js.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JSHelpUtilTest {

	@Test
	public void listsTheStandardObjectsOfAFreshEngine() {
		INode js = JSHelpUtil.getCategories()[0];
		assertEquals("JavaScript", js.getRenderableName());
		List<String> names = new ArrayList<String>();
		for (INode cat : js.getChildren()) {
			names.add(cat.getRenderableName());
			if (cat.getRenderableName().equals("ECMA Array")) {
				// Member names are joined with semicolons so a failing assertion prints the whole
				// list as its message.
				String members = "";
				for (INode m : cat.getChildren())
					members += m.getRenderableName() + ";";
				assertTrue(members, members.contains("push("));
			}
		}
		assertTrue(names.toString(), names.containsAll(List.of("Elixir Extensions", "ECMA Array", "ECMA Math", "ECMA String", "ECMA Globals")));
	}
}
