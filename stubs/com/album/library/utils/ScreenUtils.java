/*
 * Stand-in for the album library's ScreenUtils, written for this app, with only the member the
 * app calls.
 */
package com.album.library.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Converts density-independent pixels to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
