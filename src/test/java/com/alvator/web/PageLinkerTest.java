/*
 * Checks the pager links PageLinker builds: previous and next, the first and last page, a window
 * around the current page, and "..." for skipped pages.
 */
package com.alvator.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PageLinkerTest {

	private static String labels(IPageLinker.Link[] links) {
		StringBuilder sb = new StringBuilder();
		// Brackets mark the current page.
		for (IPageLinker.Link l : links) sb.append(l.isCurrent() ? "[" + l.getLabel() + "]" : l.getLabel()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void linksAroundTheCurrentPageWithGaps() {
		PageLinker pl = new PageLinker();
		IPageLinker.Link[] links = pl.generatePageLinks(10, 50, "list?page={0}");
		assertEquals("prev 1 ... 6 7 8 9 [10] 11 12 13 ... 50 next", labels(links));
		assertEquals("list?page=9", links[0].getUrl());
		// Index 7 is page 10, the current page, which has no URL.
		assertNull(links[7].getUrl());
		assertEquals("list?page=1234", pl.generatePageLinks(1, 1234, "list?page={0}")[10].getUrl());
		assertEquals("[1] 2 3 next", labels(pl.generatePageLinks(1, 3, "{0}")));
		assertEquals("prev 1 ... 42 43 44 45 46 47 48 [49] 50 next", labels(pl.generatePageLinks(49, 50, "{0}")));
		// A lone page gets no links at all.
		assertEquals(0, pl.generatePageLinks(1, 1, "{0}").length);
	}
}
