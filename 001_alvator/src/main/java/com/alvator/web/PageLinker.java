/*
 * Builds the pagination links for a page list: an optional prev link, page 1, a run of middle
 * pages with ... markers when there are more than MAX_CONSECUTIVE pages, the last page and an
 * optional next link. Each link's URL comes from formatting linkFormat with the page number, and
 * the current page gets a null URL.
 */
package com.alvator.web;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PageLinker implements IPageLinker
{
	public IPageLinker.Link[] NO_LINKS = {};
	public IPageLinker.Link DOTS = new Link("...", null, false);
	public static final int MAX_CONSECUTIVE = 10; 
	
	public PageLinker()
	{		
	}

	/* (non-Javadoc)
	 * @see com.alvator.web.IPageLinker#generatePageLinks(int, int, java.lang.String)
	 */
	public IPageLinker.Link[] generatePageLinks(int currentPage, int pageCount,
			String linkFormat) {
		if (currentPage < 0) 
			throw new IllegalArgumentException("currentPage<0");
		if (pageCount<0)
			throw new IllegalArgumentException("pageCount<0");
		
		// A pageCount of 0 accepts any non-negative currentPage and falls through to NO_LINKS.
		if ((currentPage > pageCount) && (pageCount > 0))
			throw new IllegalArgumentException("currentPage > pageCount");
		
		if (pageCount <= 1)
			return NO_LINKS;
		
		List<IPageLinker.Link> links = new ArrayList<IPageLinker.Link>();
		
		// Previous page (which is always current page -1)
		if (currentPage > 1)
		{
			IPageLinker.Link prev = new Link("prev", substitute(linkFormat, currentPage, currentPage-1), false);
			links.add(prev);
		}
		
		// The first page
		IPageLinker.Link one = new Link("1", substitute(linkFormat, currentPage, 1), (currentPage==1));
		links.add(one);
		
		if (pageCount <= MAX_CONSECUTIVE)
		{
			for (int i=2; i<pageCount; i++)
			{
				IPageLinker.Link no = new Link(String.valueOf(i), substitute(linkFormat, currentPage, i), (currentPage==i));
				links.add(no);				
			}
		}
		else
		{
			// Window of eight middle pages centred on the current page: with 20 pages and page 10,
			// start is 6, pages 6 to 13 show with dots on both sides; for page 19, start is
			// clamped to 12, showing 12 to 19 and no trailing dots.
			int range = MAX_CONSECUTIVE - 2;
			
			int start = currentPage - (range / 2);
			if (start<2) start=2;			         // Start should never be less than 2
			if ((start+range)>pageCount)
				start=pageCount-range;                 // Adjust range if start is too big
			
			if (start>2) links.add(DOTS);            // Give dots if we toss the previous 1
			
			for (int i=start; i<(start+range); i++)
			{
				IPageLinker.Link no = new Link(String.valueOf(i), substitute(linkFormat, currentPage, i), (currentPage==i));
				links.add(no);
			}			
			
			if ((start+range) < pageCount) links.add(DOTS);
		}
		
		// Show the last page as well
		IPageLinker.Link last = new Link(String.valueOf(pageCount), substitute(linkFormat, currentPage, pageCount), (currentPage==pageCount));
		links.add(last);
		
		// Show next page
		if (currentPage < pageCount)
		{
			IPageLinker.Link next = new Link("next", substitute(linkFormat, currentPage, currentPage+1), false);
			links.add(next);
		}
		
		return links.toArray(NO_LINKS);
	}

	private static String substitute(String linkFormat, int curr, int no)
	{
		// The number pattern keeps large page numbers free of grouping separators, so 1000 stays
		// 1000 in the URL.
		String useFormat = linkFormat.replace("{0}", "{0,number,#}");
		return (curr != no)
		     ? MessageFormat.format(useFormat, no)
		     : null;
	}
}
