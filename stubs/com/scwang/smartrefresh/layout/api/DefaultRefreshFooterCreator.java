/*
 * Stand-in for the SmartRefreshLayout library's DefaultRefreshFooterCreator, written for this
 * app, with only the member the app implements.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
