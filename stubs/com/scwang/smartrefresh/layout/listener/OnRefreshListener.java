/*
 * Stand-in for the SmartRefreshLayout library's OnRefreshListener, written for this app, with
 * only the member the app implements.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
