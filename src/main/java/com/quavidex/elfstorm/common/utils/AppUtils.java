/*
 * Pairs one instance-held value, the start status, with static helpers. The status starts as
 * STATUS_FORCE_KILLED until SplashActivity sets STATUS_NORMAL, so a process started on another
 * screen keeps the forced value. The double-click check keeps its timestamp in a static field that
 * all callers share.
 */
package com.quavidex.elfstorm.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.quavidex.elfstorm.BuildConfig;
import com.quavidex.elfstorm.ELFstormApplication;

/**
 * App-wide helpers: the app's start status, network state, installed apps, emoji and
 * double-click checks.
 */
public class AppUtils {

    /** The process was started through SplashActivity. */
    public static final int STATUS_NORMAL = 0;
    /** The process was started again by the system on another screen, so the app restarts. */
    public static final int STATUS_FORCE_KILLED = 1;
    private static final long DOUBLE_CLICK_TIME = 500;

    private static final AppUtils sInstance = new AppUtils();
    private static long lastClickTime;
    /**
     * This default of STATUS_FORCE_KILLED is what marks a process started on a screen other than
     * the launcher.
     */
    private int appStatus = STATUS_FORCE_KILLED;

    public static AppUtils getInstance() {
        return sInstance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) ELFstormApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * True when the text holds a character outside the Basic Multilingual Plane (such as
     * U+1F600) or one of the symbol blocks U+2600-U+27BF that emoji use.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Checks UTF-16 units, so any high or low surrogate counts. Example: U+1F600 is stored
            // as two surrogates and returns true at the first one; U+2605 falls inside the range
            // directly.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPackInfo(String packageName, Context context) {
        try {
            // Flags 0 asks only for basic info; a missing package throws and becomes false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets the launch work from any Context; a package without a launcher entry
            // gives a null intent and nothing happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** True when the previous call was less than 500 ms ago. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 ms and 1300 ms make the second return true without moving
        // lastClickTime, so a third at 1600 ms is measured from 1000 and returns false. The zero
        // test means the very first call never counts.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
