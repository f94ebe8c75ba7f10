/*
 * Declares paged navigation: move to first, previous, next, last or a given page, and report the
 * page count and current page.
 */
package com.alvator.ui;

public interface INavigation
{
    public void first();
    public boolean previous();
    public boolean next();
    public void last();
    public boolean gotoPage(int page);
    public int getPageCount();
    public int getPageNo();
}
