/*
 * Reads and writes three app settings in one private preferences file reached through the
 * application instance, so any caller can use them without passing a Context. Each getter supplies
 * a default for a fresh install, and each setter saves with apply(), which updates memory at once
 * and writes to disk in the background.
 */
package com.quavidex.elfstorm.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.elfstorm.ELFstormApplication;

/**
 * The app's own settings: the first-run notice, the agreement box's first check and the chosen
 * language (0 English, 1 French, 2 Spanish).
 */
public class SharedPreferenceUtils {
    private static final String KEY_IS_FIRST = "is_first";
    private static final String KEY_IS_FIRST_CHECK = "is_first_check";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences prefs() {
        return ELFstormApplication.getInstance().getSharedPreferences("elfstorm_settings", Context.MODE_PRIVATE);
    }

    public static boolean getIsFirst() {
        // True until setIsFirst(false) has been stored, so a fresh install always starts with the
        // first-run notice.
        return prefs().getBoolean(KEY_IS_FIRST, true);
    }

    public static void setIsFirst(boolean isFirst) {
        prefs().edit().putBoolean(KEY_IS_FIRST, isFirst).apply();
    }

    public static boolean getIsFirstCheck() {
        return prefs().getBoolean(KEY_IS_FIRST_CHECK, true);
    }

    public static void setIsFirstCheck(boolean isFirstCheck) {
        prefs().edit().putBoolean(KEY_IS_FIRST_CHECK, isFirstCheck).apply();
    }

    public static int getlanguage() {
        // 0 when nothing was saved, so a fresh install starts in English.
        return prefs().getInt(KEY_LANGUAGE, 0);
    }

    public static void setlanguage(int language) {
        prefs().edit().putInt(KEY_LANGUAGE, language).apply();
    }
}
