package com.alvator.report2.physical;

import com.alvator.report2.logical.model.Page;
import com.alvator.report2.util.VariableSubstitution;

import java.util.Map;

/**
 * Stand-in for the report engine's render context (the engine is not part of this build): it
 * holds the page being drawn, its number and count as text, the horizontal shift of the page and
 * the substitution of page variables, built by the subclass.
 */
public class PhysicalRenderContext
{
    protected final PhysicalRenderer m_Renderer;
    protected final int m_PageIndex;
    protected final Page m_Page;
    protected final Map<String, Object> m_Environment;
    protected int m_HShift;
    protected String m_PageNumber;
    protected String m_PageCount;
    protected VariableSubstitution m_VariableSubstitution;

    public PhysicalRenderContext(PhysicalRenderer renderer, int pageIndex, Page page, Map<String, Object> env)
    {
        m_Renderer = renderer;
        m_PageIndex = pageIndex;
        m_Page = page;
        m_Environment = env;
        m_PageNumber = Integer.toString(page.getPageNumber());
        m_PageCount = Integer.toString(page.getPageCount());
    }

    public void dispose()
    {
    }
}
