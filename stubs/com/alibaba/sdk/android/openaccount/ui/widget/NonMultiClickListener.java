/*
 * Stand-in for the account service's click listener, written for this app: a second click
 * within half a second is dropped.
 */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class NonMultiClickListener implements View.OnClickListener {
    private long lastClick = -1000;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= 500) {
            lastClick = now;
            onMonMultiClick(v);
        }
    }

    public abstract void onMonMultiClick(View v);
}
