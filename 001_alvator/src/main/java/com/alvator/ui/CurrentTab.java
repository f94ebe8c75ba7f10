package com.alvator.ui;

/**
 * Implemented by panels that react to being shown or hidden in a tab.
 */
public interface
CurrentTab
{

    /**
     * Tell the panel whether it is visible in a tabbed panel.
     * @param current true if panel is visible
     */
    void
    setCurrent(boolean current);
}

/* end of CurrentTab.java */
