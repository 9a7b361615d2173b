/*
 * Stand-in for the SmartRefreshLayout library's RefreshFooter interface, written for this app.
 * The app only returns one from its footer creator; load-more is not used, so the stand-in
 * SmartRefreshLayout never shows a footer.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
