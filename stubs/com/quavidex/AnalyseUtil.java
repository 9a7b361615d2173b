/*
 * Stand-in for the maker's analytics reporter (an analytics service is not rebuilt), written
 * for this app: it only counts the screens that are in front, so resume and pause stay paired.
 */
package com.quavidex;

import android.content.Context;

public class AnalyseUtil {
    private static int sResumed;

    public static synchronized void onResume(Context context) {
        sResumed++;
    }

    public static synchronized void onPause(Context context) {
        sResumed--;
    }
}
