package com.alvator.report2.logical.model;

import com.alvator.report2.raw.model.PageSetup;

/**
 * Stand-in for the report engine's laid-out page (the engine is not part of this build): its
 * setup, its number and the page count (0 while unknown).
 */
public class Page
{
    private final PageSetup m_PageSetup;
    private final int m_PageNumber;
    private final int m_PageCount;

    public Page(PageSetup pageSetup, int pageNumber, int pageCount)
    {
        m_PageSetup = pageSetup;
        m_PageNumber = pageNumber;
        m_PageCount = pageCount;
    }

    public PageSetup getPageSetup()
    {
        return m_PageSetup;
    }

    public int getPageNumber()
    {
        return m_PageNumber;
    }

    public int getPageCount()
    {
        return m_PageCount;
    }
}
