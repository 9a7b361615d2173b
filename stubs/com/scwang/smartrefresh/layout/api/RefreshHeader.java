/*
 * Stand-in for the SmartRefreshLayout library's RefreshHeader interface, written for this app.
 * The app only returns one from its header creator; the methods here are what the stand-in
 * SmartRefreshLayout needs to show it.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    /** The view placed above the content. */
    View getView();

    /** Resolved colours: the first is the background, the second the text colour. */
    void setPrimaryColors(int... colors);

    /** Called while the user pulls; percent is the pull distance over the refresh threshold. */
    void onPulling(float percent);

    /** Called when refreshing starts. */
    void onRefreshStarted();

    /** Called when refreshing ends. */
    void onRefreshFinished();
}
