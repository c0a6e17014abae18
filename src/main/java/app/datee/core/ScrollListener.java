package app.datee.core;

import datee.mobi.common.ScrollViewOverscroll;

/**
 * Receives scroll position changes of a ScrollViewOverscroll
 */
public interface ScrollListener {
    public void onScrollChanged(ScrollViewOverscroll source, int l, int t, int oldl, int oldt);
}
