package com.alvator.web;

/** Makes the links of a paged listing: prev, page numbers with "..." gaps, next. */
public interface IPageLinker
{
	/** Pages count from 1; linkFormat is a MessageFormat pattern of the page URL. */
	Link[] generatePageLinks(int currentPage, int pageCount, String linkFormat);

	/** One link: its text, its URL (null for a gap) and whether it is the current page. */
	public static class Link
	{
		public Link(String label, String url, boolean current)
		{
			m_Label = label;
			m_Url = url;
			m_Current = current;
		}

		public String getLabel() { return m_Label; }
		public String getUrl() { return m_Url; }
		public boolean isCurrent() { return m_Current; }

		private final String m_Label;
		private final String m_Url;
		private final boolean m_Current;
	}
}
