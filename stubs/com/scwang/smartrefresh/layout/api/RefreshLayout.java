/*
 * Stand-in for the SmartRefreshLayout library's RefreshLayout interface, written for this app.
 * Only the members the app calls (plus autoRefresh/finishRefresh()) are here.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** Colour resource ids: the first is the header background, the second its text colour. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Starts refreshing as if the user had pulled; returns false if it was already refreshing. */
    boolean autoRefresh();

    /** Ends the refreshing state now. */
    RefreshLayout finishRefresh();

    /** Ends the refreshing state after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
