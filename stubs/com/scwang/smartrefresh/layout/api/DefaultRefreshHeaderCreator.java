/*
 * Stand-in for the SmartRefreshLayout library's DefaultRefreshHeaderCreator, written for this
 * app, with only the member the app implements.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
