/*
 * Stand-in for the SmartRefreshLayout library's ClassicsHeader, written for this app, with only
 * the members the app calls: a text line shown above the content while pulling and refreshing.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Only one line of status text is shown, unlike the library's ClassicsHeader, which also shows an
 * arrow, a progress icon and the last refresh time.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {
    private static final String TEXT_PULLING = "Pull down to refresh";
    private static final String TEXT_RELEASE = "Release to refresh";
    private static final String TEXT_REFRESHING = "Refreshing...";
    private static final String TEXT_FINISHED = "Refresh finished";

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.GRAY);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        setMinHeight(height);
        setText(TEXT_PULLING);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }

    @Override
    public void onPulling(float percent) {
        setText(percent >= 1f ? TEXT_RELEASE : TEXT_PULLING);
    }

    @Override
    public void onRefreshStarted() {
        setText(TEXT_REFRESHING);
    }

    @Override
    public void onRefreshFinished() {
        setText(TEXT_FINISHED);
    }
}
