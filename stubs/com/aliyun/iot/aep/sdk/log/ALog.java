/*
 * Stand-in for the cloud IoT SDK's log, written for this app: it writes to android.util.Log at
 * or above the level that setLevel gives (2 = verbose ... 6 = error, as android.util.Log).
 */
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    private static byte sLevel = Log.VERBOSE;

    public static void setLevel(byte level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) Log.e(tag, msg);
    }
}
